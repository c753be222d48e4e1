/*
 * Checks what each DAO in the DB package writes and returns for save, bulkInsert, getAll, getItem,
 * deleteItem, deleteItemByPkg and deleteAll, using the database the application sets up under
 * Robolectric. Each test seeds rows both one at a time and in bulk, then reads them back through
 * getAll, which returns them in insertion order. Rows are compared as strings built by names,
 * which reads a field by reflection, and by app. Every count assumes the tables start empty. The
 * tests use repeated and crossed values on purpose, so each assertion shows which column a delete
 * or lookup actually matches.
 */
package com.calroro.w10launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calroro.w10launcher.DB.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The DAOs on the ActiveAndroid stand-in, which FileExplorerApp starts.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    /**
     * Reads the public field called field from each row by reflection and turns it into text with
     * String.valueOf, so numbers compare as strings (an id of 5 gives "5") and a null gives
     * "null". A field name that does not exist throws, which fails the test.
     */
    private static List<String> names(List<?> rows, String field) throws Exception {
        List<String> out = new ArrayList<String>();
        for (Object r : rows) {
            out.add(String.valueOf(r.getClass().getField(field).get(r)));
        }
        return out;
    }

    /**
     * Joins all seven columns in the order save takes them, so one string assertion covers every
     * column of a row.
     */
    private static String app(AppPackageTable t) {
        return t.name + "," + t.isApp + "," + t.pkg + "," + t.infoName + "," + t.isHidden + "," + t.noti_count + "," + t.folderIconIndex;
    }

    @Test
    public void sharedShapeSaveBulkInsertDelete() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FileExplorerApp);
        AppPackageDAO dao = new AppPackageDAO();
        // Two saves with the same name show that save never merges duplicates. The third save puts
        // a value containing an apostrophe into pkg so the delete further down has to handle a
        // quote.
        dao.save("Mail", true, "p.mail", "O'Brien", true, 7, 3);
        dao.save("Mail", false, "p.mail", "i", false, 0, 0);
        dao.save("Keep", false, "O'Brien", "i", false, 1, 2);
        List<AppPackageTable> all = dao.getAll();
        assertEquals(3, all.size());
        assertEquals("Mail,true,p.mail,O'Brien,true,7,3", app(all.get(0)));
        assertEquals("Mail,false,p.mail,i,false,0,0", app(all.get(1)));

        AppPackageTable a = new AppPackageTable();
        a.setAppPackageTable("A", true, "p.a", "ia", true, 4, 5);
        try {
            // The list has a valid row followed by null, and the call must throw
            // NullPointerException. The size check on the next assertion shows that even the valid
            // row a was not kept, so the batch is all or nothing.
            dao.bulkInsert(Arrays.asList(a, null));
            fail("a null entry must throw");
        } catch (NullPointerException expected) {
        }
        assertEquals(3, dao.getAll().size());
        // Passing the same object twice still adds two rows (3 + 2 = 5), and a gets no id, so
        // bulkInsert never assigns an id to the object it is given.
        dao.bulkInsert(Arrays.asList(a, a));
        assertNull(a.getId());
        all = dao.getAll();
        assertEquals(5, all.size());
        assertEquals("A,true,p.a,ia,true,4,5", app(all.get(4)));
        // Ids rise in insertion order, which is why index 4 is the last row inserted.
        assertTrue(all.get(3).getId() < all.get(4).getId());

        // deleteItem matches pkg. "p.mail" removes both Mail rows and leaves Keep, A and A; the
        // next call then removes Keep through its quoted pkg.
        dao.deleteItem("p.mail");
        assertEquals(Arrays.asList("Keep", "A", "A"), names(dao.getAll(), "name"));
        dao.deleteItem("O'Brien");
        assertEquals(Arrays.asList("A", "A"), names(dao.getAll(), "name"));
        dao.deleteAll();
        assertEquals(0, dao.getAll().size());
    }

    @Test
    public void startMenuAndTaskBarDeleteByNameHiddenByPackage() throws Exception {
        StartMenuAppDAO sm = new StartMenuAppDAO();
        StartMenuAppPackageTable s = new StartMenuAppPackageTable();
        s.setStartMenuAppPackageTable("Mail", "p.x", "i.x");
        sm.bulkInsert(Arrays.asList(s, s));
        // Given the arguments used here, this row has name "p.x" and pkg "Mail". It is the only
        // row that deleteItem("p.x") removes, which shows the start-menu deleteItem matches name,
        // not pkg.
        sm.save("p.x", "Mail", "i");
        sm.deleteItem("p.x");
        assertEquals(Arrays.asList("Mail", "Mail"), names(sm.getAll(), "name"));
        assertEquals(Arrays.asList("p.x", "p.x"), names(sm.getAll(), "pkg"));
        assertEquals(Arrays.asList("i.x", "i.x"), names(sm.getAll(), "infoName"));
        sm.deleteItem("Mail");
        assertEquals(0, sm.getAll().size());

        TaskBarAppDAO tb = new TaskBarAppDAO();
        TaskBarAppPackageTable t = new TaskBarAppPackageTable();
        t.setTaskBarAppPackageTable("Mail", "p.x", "i.x");
        tb.bulkInsert(Arrays.asList(t));
        // Same check for the taskbar: only the row whose name is "p.x" goes, and the bulk row
        // keeps its own infoName.
        tb.save("p.x", "Mail", "i");
        tb.deleteItem("p.x");
        assertEquals(Arrays.asList("Mail"), names(tb.getAll(), "name"));
        assertEquals(Arrays.asList("i.x"), names(tb.getAll(), "infoName"));
        tb.deleteItem("Mail");
        assertEquals(0, tb.getAll().size());

        HiddenAppPackageDAO hd = new HiddenAppPackageDAO();
        HiddenAppPackageTable h = new HiddenAppPackageTable();
        h.setHiddenAppPackageTable("Mail", "p.x");
        hd.bulkInsert(Arrays.asList(h));
        // The two saves swap their arguments. deleteItem("Mail") then removes only the row whose
        // pkg is "Mail", so for hidden apps deleteItem matches pkg, and two rows named Mail are
        // left.
        hd.save("p.x", "Mail");
        hd.save("Mail", "p.x");
        hd.deleteItem("Mail");
        assertEquals(Arrays.asList("Mail", "Mail"), names(hd.getAll(), "name"));
        hd.deleteItem("p.x");
        assertEquals(0, hd.getAll().size());
    }

    @Test
    public void sectionsByInfoAndPackage() throws Exception {
        StartMenuAppsSectionDAO as = new StartMenuAppsSectionDAO();
        StartMenuAppsSectionTable a = new StartMenuAppsSectionTable();
        a.setStartMenuAppsSectionTable("A", "p.a", "tile");
        as.bulkInsert(Arrays.asList(a));
        as.save("B", "p.b", "tile");
        as.save("C", "p.a", "other");
        // getItem looks up by the third column and returns the first match, A, even though B also
        // has "tile". A value with no match gives null.
        assertEquals("A", as.getItem("tile").name);
        assertEquals("p.a", as.getItem("tile").pkg);
        assertNull(as.getItem("none"));
        // Deleting by info removes A and B together, and deleteItemByPkg then removes C, which
        // shares pkg "p.a" with the row already gone.
        as.deleteItem("tile");
        assertEquals(Arrays.asList("C"), names(as.getAll(), "name"));
        as.deleteItemByPkg("p.a");
        assertEquals(0, as.getAll().size());

        StartMenuPlaySectionDAO ps = new StartMenuPlaySectionDAO();
        StartMenuPlaySectionTable p = new StartMenuPlaySectionTable();
        p.setStartMenuPlaySectionTable("A", "p.a", "O'Brien");
        ps.bulkInsert(Arrays.asList(p));
        ps.save("B", "p.b", "O'Brien");
        ps.save("C", "p.a", "other");
        assertEquals("A", ps.getItem("O'Brien").name);
        assertEquals("p.a", ps.getItem("O'Brien").pkg);
        assertNull(ps.getItem("none"));
        // Here the order is reversed: deleting by pkg first removes A and C, and the info delete
        // then takes B.
        ps.deleteItemByPkg("p.a");
        assertEquals(Arrays.asList("B"), names(ps.getAll(), "name"));
        ps.deleteItem("O'Brien");
        assertEquals(0, ps.getAll().size());
    }

    @Test
    public void folderAppsOrderAndDeleteByPackage() throws Exception {
        DesktopFolderAppDAO dao = new DesktopFolderAppDAO();
        DesktopFolderAppTable f = new DesktopFolderAppTable();
        f.setDesktopFolderAppTable("Games", "Chess", true, "p.c", "i.c", true);
        dao.bulkInsert(Arrays.asList(f));
        dao.save("Work", "Zip", false, "p.z", "i.z", false);
        dao.save("Work", "Mail", true, "p.m", "i.m", false);
        dao.save("Games", "Mail", true, "p.m", "i.m", false);
        // Descending order is the reverse of insertion order, so the bulk row Chess comes last.
        // Ascending order puts it first, and that row keeps every column given to
        // setDesktopFolderAppTable.
        assertEquals(Arrays.asList("Zip", "Mail", "Mail", "Chess"), names(dao.getAllByOrder(" DESC"), "appName"));
        DesktopFolderAppTable c = dao.getAllByOrder(" ASC").get(0);
        assertEquals("Games,true,p.c,i.c,true", c.folderName + "," + c.isApp + "," + c.pkg + "," + c.infoName + "," + c.isHidden);
        // deleteItem does not match appName (all 4 rows remain). It matches pkg, so "p.m" removes
        // both Mail rows, and deleteItemByPkg also goes by pkg.
        dao.deleteItem("Mail");
        assertEquals(4, dao.getAll().size());
        dao.deleteItem("p.m");
        assertEquals(Arrays.asList("Chess", "Zip"), names(dao.getAll(), "appName"));
        dao.deleteItemByPkg("p.z");
        assertEquals(Arrays.asList("Chess"), names(dao.getAll(), "appName"));
    }

    @Test
    public void themesAndWidgets() throws Exception {
        ThemeAppIconsDAO ic = new ThemeAppIconsDAO();
        ThemeAppIconsTable i = new ThemeAppIconsTable();
        i.setThemeAppIconsInfo("t.pkg", "ic_mail", "Mail", "app");
        ic.bulkInsert(Arrays.asList(i));
        ic.save("t.pkg", "ic_mail2", "Mail", "app");
        ic.save("Mail", "ic_x", "Other", "Mail");
        // getItem matches the label column: both rows labelled Mail come back in insertion order,
        // and the row whose themePkg and type are "Mail" does not. A value with no match gives an
        // empty list, not null.
        List<ThemeAppIconsTable> mail = ic.getItem("Mail");
        assertEquals(Arrays.asList("ic_mail", "ic_mail2"), names(mail, "themResIdName"));
        assertEquals("t.pkg,app", mail.get(0).themePkg + "," + mail.get(0).type);
        assertEquals(0, ic.getItem("none").size());
        ic.deleteItem("Mail");
        assertEquals(Arrays.asList("Other"), names(ic.getAll(), "label"));

        ThemeInfoDAO ti = new ThemeInfoDAO();
        ThemeInfoTable t = new ThemeInfoTable();
        t.setThemeInfo(11, "t.a", 12, "ic_a");
        ti.bulkInsert(Arrays.asList(t));
        // The fourth argument "t.a" goes to iconName. deleteItem("t.a") still leaves this row, so
        // it matches pkgName only.
        ti.save(21, "t.b", 22, "t.a");
        ThemeInfoTable r = ti.getAll().get(0);
        assertEquals("11,t.a,12,ic_a", r.drawableID + "," + r.pkgName + "," + r.bg_id + "," + r.iconName);
        ti.deleteItem("t.a");
        assertEquals(Arrays.asList("21"), names(ti.getAll(), "drawableID"));

        WidgetIdsDAO w = new WidgetIdsDAO();
        WidgetIdsTable wt = new WidgetIdsTable();
        wt.setWidgetIdsTable(5);
        w.bulkInsert(Arrays.asList(wt));
        w.save(7);
        w.save(7);
        assertEquals(Arrays.asList("5", "7", "7"), names(w.getAll(), "id"));
        // Saving the same id twice keeps two rows, and deleting that id removes both of them.
        w.deleteItem(7);
        assertEquals(Arrays.asList("5"), names(w.getAll(), "id"));
        w.deleteAll();
        assertEquals(0, w.getAll().size());
    }
}
