/*
 * Debug screen that lists Realm model classes in a navigation drawer and shows every stored row of
 * the chosen class as an HTML table in a WebView. The table is built by reflection: each declared
 * non-static getter becomes a column, objectId is moved to the front, and a raw getter is replaced
 * by a static converter of the same name when one exists. Clicking a header runs the page's
 * ml.trigger script, which calls the WebBridge JavaScript interface. The bridge changes sortField
 * and sortDescending on the UI thread and calls renderTable again, so the whole page is rebuilt on
 * each sort.
 */
package com.evdarix.lib.mlkc.utilities.debug.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.evdarix.lib.mlkc.R;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueArticle;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.lib.mlkc.model.KCRight;
import com.evdarix.lib.mlkc.model.KCSale;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.model.KCTicket;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.model.Tag;
import com.evdarix.lib.mlkc.model.carousel.KCCarousel;
import com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide;
import com.evdarix.lib.mlkc.model.pressreview.RealmPressReviewArticle;
import com.evdarix.lib.mlkc.model.pressreview.RealmPressReviewSection;
import com.evdarix.lib.mlkc.utilities.Utils;

import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KCDebugActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * The order of this list sets the drawer menu order. Items are matched back to classes by
     * display name, so two classes with the same name would resolve to the first one.
     */
    @NonNull
    public static final List<Class<? extends RealmObject>> realmClasses = new ArrayList<Class<? extends RealmObject>>() {{
        add(KCCategory.class);
        add(KCTitle.class);
        add(KCVersion.class);
        add(KCIssue.class);
        add(KCIssueRelease.class);
        add(KCIssueArticle.class);
        add(KCMember.class);
        add(KCProduct.class);
        add(KCSale.class);
        add(KCTerm.class);
        add(KCTicket.class);
        add(KCRight.class);
        add(KCConsumable.class);
        add(KCCarousel.class);
        add(KCCarouselSlide.class);
        add(Tag.class);
        add(RealmPressReviewSection.class);
        add(RealmPressReviewArticle.class);
    }};

    /**
     * Null means rows come in the query's own order. Picking another model resets this and
     * sortDescending.
     */
    public @Nullable String sortField = null;
    public boolean sortDescending = false;

    /**
     * Stays null until a drawer item is chosen. renderTable returns early while it is null.
     */
    public @Nullable Class<? extends RealmObject> selectedClass = null;

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kcdebug);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.LTGRAY);
        toolbar.setTitleTextColor(Color.BLACK);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open_kcdebug, R.string.navigation_drawer_close_kcdebug);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Menu titles are the stripped model names. onNavigationItemSelected turns a title back
        // into a class with findModelClass.
        for (Class<? extends RealmObject> modelClass : realmClasses) {
            navigationView.getMenu().add(getModelName(modelClass));
        }

        WebView webView = findViewById(R.id.webview_kcdebug);
        // JavaScript must be on for the inline script that defines ml.trigger. The bridge name
        // must match the ml_web_bridge name the script checks for.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebBridge(), "ml_web_bridge");

        // Nothing is selected at first, so the drawer opens to prompt for a model.
        drawer.openDrawer(GravityCompat.START);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.kcdebug, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Appending "" turns the CharSequence title into a String. If no class matches,
        // selectedClass becomes null and renderTable leaves the current page as it is.
        selectedClass = findModelClass(item.getTitle() + "");
        sortField = null;
        sortDescending = false;
        renderTable();
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds the column list, queries all rows, writes a full HTML document with one cell per
     * column per row, and loads it into the WebView.
     */
    public final void renderTable() {
        if (selectedClass == null) {
            return;
        }

        // Collect the getters as table columns; objectId always comes first.
        final List<String> fieldList = new ArrayList<>();
        final List<Method> methodList = new ArrayList<>();
        final Map<Class, Method> internalIdMethodCache = new HashMap<>();
        // Reflection returns declared methods in no fixed order, so columns other than objectId
        // may appear in any order.
        for (final Method method : selectedClass.getDeclaredMethods()) {
            if (!method.getName().startsWith("get") || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            String field = method.getName().substring(3);
            // Lowercases the first letter after "get". For example, getIssueDate gives the column
            // issueDate.
            field = field.substring(0, 1).toLowerCase() + field.substring(1);

            // objectId is always first ...
            if ("objectId".equals(field)) {
                // Putting it at index 0 of both lists keeps each name paired with its getter. It
                // also lines the column up with the fixed "id" header.
                fieldList.add(0, field);
                methodList.add(0, method);
                continue;
            }

            // Here, we are trying to avoid raw<Blabla> fields by trying to find a specific type
            // converter method instead.
            if (field.startsWith("raw")) {
                // For getRawPublishedAt, this searches for a method named getPublishedAt. If that
                // method is static, it is used as the converter under the column publishedAt. A
                // non-static method of that name does not count here.
                boolean didFindTypeConverter = false;
                for (final Method candidate : selectedClass.getDeclaredMethods()) {
                    if (!candidate.getName().equals("get" + method.getName().substring("getRaw".length()))) {
                        continue;
                    }
                    // Static methods are skipped by the outer loop, so a converter can only become
                    // a column through this path.
                    if (Modifier.isStatic(candidate.getModifiers())) {
                        methodList.add(candidate);
                        // Drops "raw" and lowercases the next letter, so rawPublishedAt becomes
                        // publishedAt.
                        fieldList.add(field.substring("raw".length(), "rawX".length()).toLowerCase() + field.substring("rawX".length()));
                        didFindTypeConverter = true;
                        break;
                    }
                }

                // Fallback when we can't find the appropriate converter method.
                if (!didFindTypeConverter) {
                    // Without a converter, the raw getter is kept under its raw name.
                    fieldList.add(field);
                    methodList.add(method);
                }
                continue;
            }

            fieldList.add(field);
            methodList.add(method);
        }

        final RealmQuery query = Utils.getRealmInstance().where(selectedClass);
        RealmResults allItems = query.findAll();
        // The column name is passed to Realm as the sort field. When called from the bridge, an
        // exception here is caught there, and the table is rebuilt unsorted.
        if (sortField != null) {
            allItems = allItems.sort(sortField, sortDescending ? Sort.DESCENDING : Sort.ASCENDING);
        }

        final StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n");
        sb.append("<html><head><meta name=\"viewport\" content=\"width=device-width, user-scalable=no\">" +
                "<title>Debug</title>\n<style type=\"text/css\">\n");
        sb.append(
                "html, body { margin: 0; padding: 0 }\n" +
                        "table { border: 1px solid #ccc; border-collapse: collapse }\n" +
                        "table tr.selected { background-color: #ccc }\n" +
                        "table tr th.selected { background-color: #aaa }\n" +
                        "table tr { -webkit-tap-highlight-color: rgba(0, 0, 0, 0) }\n" +
                        "table th { border: 1px solid #aaa; padding: 10px; white-space: nowrap; font-family: 'Helvetica'; background-color: #ddd }\n" +
                        "table td { border: 1px solid #aaa; padding: 10px; font-family: 'Helvetica'; font-size: 14px }\n" +
                        "table td:not(.large) { white-space: nowrap }\n"
        );
        sb.append(
                "\n</style>\n" +
                        "<script>\n"
        );
        // Defines ml.trigger. On Android it calls ml_web_bridge.trigger with the event name and
        // the params as a JSON string. On iOS it loads a js-frame URL in a temporary iframe, and
        // elsewhere it does nothing.
        sb.append(
                "(function(){var isAndroid,isIOS,ml;ml={},isIOS=navigator.userAgent.match(/(iPad|iPhone|iPod)/i)?!0:!1,isAndroid=-1!==navigator.userAgent.toLowerCase().indexOf(\"android\"),ml.trigger=isIOS?function(event,params){var iframe;return null==params&&(params={}),iframe=document.createElement(\"IFRAME\"),iframe.setAttribute(\"src\",\"js-frame:\"+event+\":\"+encodeURIComponent(JSON.stringify(params))),document.documentElement.appendChild(iframe),iframe.parentNode.removeChild(iframe),iframe=null}:isAndroid?function(event,params){return null==params&&(params={}),\"undefined\"!=typeof ml_web_bridge&&null!==ml_web_bridge?\"function\"==typeof ml_web_bridge.trigger?ml_web_bridge.trigger(event,JSON.stringify(params)):void 0:void 0}:function(event,params){null==params&&(params={})},this.ml=ml}).call(this);"
        );
        sb.append(
                "\n</script>" +
                        "</head><body>"
        );
        sb.append("<table><thead><tr>");
        // The first header is always labelled "id", and the loop below skips objectId. This keeps
        // headers aligned with methodList, whose index 0 is the objectId getter when one exists.
        sb.append("<th>").append("id").append("</th>");
        for (final String field : fieldList) {
            if (field.equals("objectId")) {
                continue;
            }
            // The sorted column shows ↓ when descending and ↑ when ascending. Clicking it asks the
            // bridge to flip the direction.
            if (TextUtils.equals(sortField, field)) {
                final String icon = sortDescending ? "\u2193" : "\u2191";
                sb.append("<th class=\"selected\" onclick=\"ml.trigger('sort',{name:'").append(field).append("'});return false;\">")
                        .append(icon).append(" ").append(field)
                        .append("</th>");
            } else {
                // Setting the class on click highlights the header at once, before the bridge
                // rebuilds the page.
                sb.append("<th onclick=\"ml.trigger('sort',{name:'").append(field).append("'});this.className='selected';return false;\">")
                        .append(field)
                        .append("</th>");
            }
        }
        sb.append("</tr></thead>");

        try {
            for (final Object object : allItems) {
                Method methodId = methodList.get(0);
                sb.append("<tr>");
                // Cells follow methodList order, which is the same order used for the headers.
                for (Method method : methodList) {
                    Object value;
                    // Static converters take the row object as their only argument. Instance
                    // getters are called on the row.
                    if (Modifier.isStatic(method.getModifiers())) {
                        value = method.invoke(null, object);
                    } else {
                        value = method.invoke(object);
                    }

                    // A linked Realm object is shown as ModelName@id, using its getObjectId,
                    // instead of its toString.
                    if (value instanceof RealmObject) {
                        Method realmIdMethod = null;
                        // The cache is keyed by runtime class. A stored null means the lookup
                        // already failed, so containsKey stops it from being retried and the cell
                        // shows "null".
                        if (internalIdMethodCache.get(value.getClass()) != null) {
                            realmIdMethod = internalIdMethodCache.get(value.getClass());
                        } else if (!internalIdMethodCache.containsKey(value.getClass())) {
                            try {
                                // Looked up on the runtime class, which may be a generated proxy, so
                                // inherited public methods are searched too.
                                realmIdMethod = value.getClass().getMethod("getObjectId");
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            }
                            internalIdMethodCache.put(value.getClass(), realmIdMethod);
                        }
                        if (realmIdMethod == null) {
                            sb.append("<td>null</td>");
                        } else {
                            // getModelName strips the RealmProxy suffix, so proxy instances show
                            // the plain model name.
                            sb.append("<td>").append(getModelName((Class<? extends RealmObject>) value.getClass()))
                                    .append("@").append(Html.escapeHtml("" + realmIdMethod.invoke(value))).append("</td>");
                        }
                        continue;
                    }
                    // Concatenating with "" renders null as "null". Values starting with "{" get
                    // the large class, which the CSS lets wrap, and are shown preformatted.
                    final String valueStr = value + "";
                    if (valueStr.startsWith("{")) {
                        sb.append("<td class=\"large\"><pre><code>").append(Html.escapeHtml(valueStr)).append("</code></pre></td>");
                    } else {
                        sb.append("<td>").append(Html.escapeHtml(valueStr)).append("</td>");
                    }
                }
                sb.append("</tr>");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        sb.append("</table>");
        sb.append("</body></html>");

        WebView webView = findViewById(R.id.webview_kcdebug);
        // The HTML is loaded with a null base URL, so the page has no base for relative URLs.
        webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);

    }

    @Nullable
    public final Class<? extends RealmObject> findModelClass(final String modelName) {
        for (final Class<? extends RealmObject> modelClass : realmClasses) {
            if (getModelName(modelClass).equals(modelName)) {
                return modelClass;
            }
        }
        return null;
    }

    @NonNull
    public final String getModelName(@NonNull final Class<? extends RealmObject> modelClass) {
        String className = modelClass.getSimpleName();
        if (className.startsWith("KC")) {
            className = className.substring(2);
        }
        if (className.endsWith("RealmProxy")) {
            className = className.substring(0, className.length() - "RealmProxy".length());
        }
        return className;
    }

    /**
     * Exposed to the page as ml_web_bridge. It reads and writes the enclosing activity's sort
     * fields.
     */
    public class WebBridge {
        /**
         * Called on the web view's bridge thread, so the sort runs on the UI thread, which owns
         * the web view and the sort fields.
         */
        @JavascriptInterface
        public void trigger(String e, String data) {
            // Only the "sort" event is handled, and any other event name is ignored.
            if (TextUtils.equals(e, "sort")) runOnUiThread(() -> {
                try {
                    JSONObject json = new JSONObject(data);
                    String fieldName = json.getString("name");
                    // A newly chosen column starts descending, and clicking the same column again
                    // flips the direction. For example, clicking title gives ↓, then ↑, then ↓.
                    if (sortField == null || !TextUtils.equals(fieldName, sortField)) {
                        sortField = fieldName;
                        sortDescending = true;
                    } else {
                        sortDescending = !sortDescending;
                    }
                    renderTable();
                } catch (Throwable throwable) {
                    // Bad JSON, a missing name, or a failure inside renderTable clears the sort
                    // and shows the table unsorted.
                    throwable.printStackTrace();
                    sortField = null;
                    sortDescending = false;
                    renderTable();
                }
            });
        }
    }
}
