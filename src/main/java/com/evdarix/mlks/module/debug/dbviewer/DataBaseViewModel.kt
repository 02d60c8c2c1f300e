/*
 * Renders every stored row of one chosen Realm model class as an HTML table for a debug screen,
 * reading columns through reflection. The class list is fetched once at construction and published
 * as display names. onItemSelected maps a menu title back to a class and clears the sort, and
 * updateSortParams changes the sort field and direction. Both then rebuild the page through
 * buildDataToShow, which collects getters, queries and sorts the results, and posts the HTML
 * through dataToShow. Each header cell fires a 'sort' event carrying its column name through the
 * page's ml.trigger script.
 */
package com.evdarix.mlks.module.debug.dbviewer

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.MenuItem
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evdarix.domain.debug.dbviewer.GetAllDBClassesUseCase
import com.evdarix.lib.mlkc.utilities.Utils
import io.realm.RealmObject
import io.realm.Sort
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.Locale

class DataBaseViewModel : ViewModel() {

    private val useCaseLazy = lazy { GetAllDBClassesUseCase() }

    val useCase: GetAllDBClassesUseCase
        get() = useCaseLazy.value

    /**
     * Filled during construction through the use case's invoke operator, so the list is fixed for
     * the life of this ViewModel.
     */
    private val dbClasses: List<Class<out RealmObject>> = useCase()

    private val classNamesData = MutableLiveData<List<String>>()
    val allDBClassesNames: LiveData<List<String>> = classNamesData

    /**
     * Initializers run in declaration order, so this block must stay below dbClasses and
     * classNamesData.
     */
    init {
        classNamesData.value = dbClasses.map { getDisplayName(it) }
    }

    fun findClassByTitle(title: String): Class<out RealmObject>? = dbClasses.firstOrNull { getDisplayName(it) == title }

    /**
     * Titles are matched back to classes by this same function, so both directions must use it;
     * e.g. "KCUserRealmProxy" loses "KC" and then the ten-character "RealmProxy" suffix, giving
     * "User".
     */
    fun getDisplayName(clazz: Class<*>): String {
        var name = clazz.simpleName
        if (name.startsWith("KC")) name = name.substring(2)
        if (name.endsWith("RealmProxy")) name = name.substring(0, name.length - 10)
        return name
    }

    private val dataToShowData = MutableLiveData<String>()
    val dataToShow: LiveData<String> = dataToShowData
    /**
     * Null until a menu title matches a class; while null, rebuilds do nothing and the previous
     * HTML stays shown.
     */
    private var selectedClass: Class<out RealmObject>? = null
    var mSortEntityAttributeName: String? = null
        private set
    var mSortDescending = false
        private set

    /**
     * Builds the column list from instance getters, renders one row per stored object and
     * publishes the page with setValue, so it must be called on the main thread.
     */
    fun buildDataToShow() {
        val clazz = selectedClass ?: return
        val columnsRead = ArrayList<String>()
        val methods = ArrayList<Method>()

        // Maps a linked object's class to its getObjectId getter. A null value records that the
        // class has none, and containsKey keeps that class from being looked up again.
        val rawMethodsCache = HashMap<Class<*>, Method?>()

        // Retrieve all getters
        val allMethods = clazz.declaredMethods
        var enclosingMethod: Method?
        for (method in allMethods) {
            val name = method.name
            if (name.startsWith("get") && !Modifier.isStatic(method.modifiers)) {

                // e.g. "getFirstName" becomes "FirstName" and then "firstName"; this name is also
                // the field passed to Realm's sort.
                val columnName = method.name.substring(3).let { it.substring(0, 1).lowercase(Locale.getDefault()) + it.substring(1) }

                // Handle Object id
                if ("objectId" == columnName) {
                    // Kept at index 0 so its cells fill the fixed "id" header column, which the
                    // header loop skips.
                    methods.add(0, method)
                    columnsRead.add(0, columnName)
                } else {
                    if (columnName.startsWith("raw")) {
                        // Get enclosed method
                        enclosingMethod = null
                        for (method2 in allMethods) {
                            // "getRaw" is six characters, so for getRawStatus this looks for a
                            // static getStatus among the same declared methods.
                            if (method2.name == "get" + method.name.substring(6)) {
                                if (Modifier.isStatic(method2.modifiers)) {
                                    enclosingMethod = method2
                                    break
                                }
                            }
                        }
                        if (enclosingMethod != null) {
                            methods.add(enclosingMethod)
                            // For raw methods, the readable name is what follows "raw", with its first letter in lower case.
                            columnsRead.add(columnName.substring(3, 4).lowercase(Locale.getDefault()) + columnName.substring(4))
                            continue
                        } else {
                            // if enclosing method is not found, use the default method.
                            methods.add(method)
                            columnsRead.add(columnName)
                        }
                    } else {
                        methods.add(method)
                        columnsRead.add(columnName)
                    }
                }
            }
        }

        // Without a sort field the results keep query order; otherwise they are sorted on that
        // field in the chosen direction.
        val queryResults = Utils.getRealmInstance().where(clazz).findAll()
                .let { results -> mSortEntityAttributeName?.let { results.sort(it, if (mSortDescending) Sort.DESCENDING else Sort.ASCENDING) } ?: results }

        val sb = StringBuilder()
        sb.append("<!DOCTYPE html>\n")
        sb.append("<html><head><meta name=\"viewport\" content=\"width=device-width, user-scalable=no\"><title>Debug</title>\n")

        sb.append("<style type=\"text/css\">\n")
                .append("html, body { margin: 0; padding: 0 }\n")
                .append("table { border: 1px solid #ccc; border-collapse: collapse }\n")
                .append("table tr.selected { background-color: #ccc }\n")
                .append("table tr th.selected { background-color: #aaa }\n")
                .append("table tr { -webkit-tap-highlight-color: rgba(0, 0, 0, 0) }\n")
                .append("table th { border: 1px solid #aaa; padding: 10px; white-space: nowrap; font-family: 'Helvetica'; background-color: #ddd }\n")
                .append("table td { border: 1px solid #aaa; padding: 10px; font-family: 'Helvetica'; font-size: 14px }\n")
                .append("table td:not(.large) { white-space: nowrap }\n")
                .append("\n</style>\n")

        // Defines ml.trigger: on Android it forwards the event name and its JSON-encoded params to
        // ml_web_bridge.trigger when that object exists, on iOS it loads a "js-frame:" iframe, and
        // elsewhere it does nothing.
        sb.append("<script>\n")
                .append("(function(){var isAndroid,isIOS,ml;ml={},isIOS=navigator.userAgent.match(/(iPad|iPhone|iPod)/i)?!0:!1,isAndroid=-1!==navigator.userAgent.toLowerCase().indexOf(\"android\"),ml.trigger=isIOS?function(event,params){var iframe;return null==params&&(params={}),iframe=document.createElement(\"IFRAME\"),iframe.setAttribute(\"src\",\"js-frame:\"+event+\":\"+encodeURIComponent(JSON.stringify(params))),document.documentElement.appendChild(iframe),iframe.parentNode.removeChild(iframe),iframe=null}:isAndroid?function(event,params){return null==params&&(params={}),\"undefined\"!=typeof ml_web_bridge&&null!==ml_web_bridge?\"function\"==typeof ml_web_bridge.trigger?ml_web_bridge.trigger(event,JSON.stringify(params)):void 0:void 0}:function(event,params){null==params&&(params={})},this.ml=ml}).call(this);")
                .append("\n</script>")

        sb.append("</head><body>")
        sb.append("<table><thead><tr>")
        sb.append("<th>id</th>")

        for (column in columnsRead) {
            if (column == "objectId") continue
            // The active sort column is marked with ↓ for descending or ↑ for ascending.
            if (TextUtils.equals(mSortEntityAttributeName, column)) {
                val arrow = if (mSortDescending) "\u2193" else "\u2191"
                sb.append("<th class=\"selected\" onclick=\"ml.trigger('sort',{name:'").append(column).append("'});return false;\">").append(arrow).append(" ").append(column).append("</th>")
            } else {
                // Sets the highlight right away on tap, before the page is rebuilt with the new
                // sort.
                sb.append("<th onclick=\"ml.trigger('sort',{name:'").append(column).append("'});this.className='selected';return false;\">").append(column).append("</th>")
            }
        }
        sb.append("</tr></thead>")

        try {
            for (realmObject in queryResults) {
                enclosingMethod = methods[0]
                sb.append("<tr>")
                for (method in methods) {
                    // Static accessors take the object as their last parameter
                    val cellData = if (Modifier.isStatic(method.modifiers)) {
                        // Method.parameterCount exists only from API 26; below that, static
                        // accessors yield null and render as "null".
                        if (Build.VERSION.SDK_INT >= 26) {
                            val parameterCount = method.parameterCount
                            if (parameterCount > 0) {
                                val args = arrayOfNulls<Any>(parameterCount)
                                args[parameterCount - 1] = realmObject
                                method.invoke(null, *args)
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    } else {
                        method.invoke(realmObject)
                    }
                    // Linked objects appear as their display name plus object id, e.g. "User@42",
                    // instead of their own text.
                    if (cellData is RealmObject) {
                        val cellDataClass = cellData.javaClass
                        val getter: Method? = if (rawMethodsCache.containsKey(cellDataClass)) {
                            rawMethodsCache[cellDataClass]
                        } else {
                            var cachedGetter: Method? = null
                            try {
                                cachedGetter = cellData.javaClass.getMethod("getObjectId")
                            } catch (e: NoSuchMethodException) {
                                e.printStackTrace()
                            }

                            rawMethodsCache[cellDataClass] = cachedGetter
                            cachedGetter
                        }
                        if (getter != null) {
                            val objectId = getter.invoke(cellData)
                            sb.append("<td>").append(getDisplayName(cellDataClass)).append("@").append(Html.escapeHtml("" + objectId)).append("</td>")
                        } else {
                            sb.append("<td>null</td>")
                        }
                    } else {
                        val cellString = "" + cellData
                        // Text starting with "{" goes in a "large" cell that the stylesheet lets
                        // wrap, inside pre/code to keep its layout; other cells stay on one line.
                        if (cellString.startsWith("{")) {
                            sb.append("<td class=\"large\"><pre><code>").append(Html.escapeHtml(cellString)).append("</code></pre></td>")
                        } else {
                            val stringBuilder = sb.append("<td>")
                            stringBuilder.append(Html.escapeHtml(cellString))
                                    .append("</td>")
                        }
                    }
                }
                sb.append("</tr>")
            }
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }

        sb.append("</table>").append("</body></html>")

        dataToShowData.value = sb.toString()
    }

    fun onItemSelected(item: MenuItem) {
        // Sorting resets whenever another class is chosen, because the old field may not exist on
        // the new class.
        selectedClass = findClassByTitle("" + item.title)
        mSortEntityAttributeName = null
        mSortDescending = false
        buildDataToShow()
    }

    /**
     * Replaces the direction and field together and rebuilds the page; passing a null field drops
     * sorting.
     */
    fun updateSortParams(sortDescending: Boolean, sortEntityAttributeName: String?) {
        this.mSortEntityAttributeName = sortEntityAttributeName
        this.mSortDescending = sortDescending
        buildDataToShow()
    }
}
