/*
 * Once registered with Picasso, it claims only URIs with the appicon scheme that getUri builds.
 * load scans the app list for the entry whose label joined to its package equals the URI's key.
 * The icon comes from the package manager and is turned into a bitmap, and any miss reaches
 * Picasso as an IOException.
 */
package com.calroro.w10launcher.handler;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.calroro.w10launcher.model.AppDetail;
import com.calroro.w10launcher.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lets Picasso load an app's icon from a key of its label followed by its package.
 */
public class AppIconRequestHandler extends RequestHandler {
    private static final String SCHEME = "appicon";
    private Activity context;
    private ArrayList<AppDetail> apps;

    public AppIconRequestHandler(Activity context, ArrayList<AppDetail> apps) {
        this.context = context;
        this.apps = apps;
    }

    public static Uri getUri(String key) {
        // The key becomes the scheme-specific part, encoded by fromParts so labels with spaces or
        // symbols survive; label "Mail" with package "a.b" gives the key "Maila.b".
        return Uri.fromParts(SCHEME, key, null);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // getSchemeSpecificPart returns the decoded key, which matches what getUri was given.
        String key = request.uri.getSchemeSpecificPart();
        for (AppDetail app : apps) {
            // The match is a plain join of two strings, so two apps whose label and package join
            // to the same text both resolve to the first one in the list.
            if ((app.label + app.pkg).equals(key)) {
                try {
                    // The cast needs drawableToBitmap to return a BitmapDrawable; DISK is the
                    // source reported to Picasso.
                    BitmapDrawable icon = (BitmapDrawable) Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(app.pkg), false);
                    return new Result(icon.getBitmap(), Picasso.LoadedFrom.DISK);
                } catch (PackageManager.NameNotFoundException e) {
                    // A package uninstalled after the list was built ends up here, wrapped so that
                    // load keeps its IOException signature.
                    throw new IOException(e);
                }
            }
        }
        throw new IOException("No app for " + key);
    }
}
