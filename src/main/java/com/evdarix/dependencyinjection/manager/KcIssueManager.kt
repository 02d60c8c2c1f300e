package com.evdarix.dependencyinjection.manager

import android.content.SharedPreferences
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCIssueRelease
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.general.KCDate
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import com.evdarix.networking.v4.model.dto.issue.IssueV4Response
import com.evdarix.networking.v4.model.dto.issue.IssueVersionV4Response
import com.evdarix.networking.v4.model.dto.title.TitleV4Response
import io.realm.Realm
import io.realm.Sort
import java.util.Date

object KcIssueManager {

    /**
     * Récupérer un numéro via un identifiant.
     * (si `parentVersion` est à `null` on ne va pas verifier qu'il n'y a pas une différence sur la version entre le numéro existant et le numéro que l'on veut ajouter)
     *
     * @param realm instance de la {@link Realm}
     * @param issueMid identifiant du numéro
     * @param parentVersionObjectId objectId de la {@link KCVersion}
     * @param hasParentVersion `true` si on modifie le {@link RealmQuery<KCIssue>}, sinon `false`
     * @param isPreview si `true` alors on sait que me numéro est une preview sinon `false`
     * @param isAddIn si `true` alors on sait que me numéro est un add inr sinon `false`
     */
    fun getOrCreateRealmIssue(
        realm: Realm,
        issueMid: String,
        parentVersionObjectId: String? = null,
        hasParentVersion: Boolean? = null,
        isPreview: Boolean? = null,
        isAddIn: Boolean? = null
    ): KCIssue {
        val query = realm.where(KCIssue::class.java)
            .equalTo("mid", issueMid)

        if (parentVersionObjectId != null)
            query.equalTo("parentVersion.objectId", parentVersionObjectId)
        if (hasParentVersion == true)
            query.isNotNull("parentVersion")
        if (isPreview != null)
            query.equalTo("isPreview", isPreview)
        if (isAddIn != null)
            query.equalTo("isAddIn", isAddIn)

        // A newly created issue gets only its mid. The optional filters are not copied onto it,
        // and parentVersion is left for the caller to set. It must be called inside a write
        // transaction. hasParentVersion false and null behave the same.
        val issue: KCIssue = query.findFirst() ?: KCRealm.createWithObjectId(realm, KCIssue::class.java)
            .apply { mid = issueMid }

        return issue
    }

    /**
     * Mettre à jour le [KCTitle] et [KCVersion] de l'add in
     *
     * @param realm instance de la [Realm]
     * @param addIn l'add in à mettre à jour
     * @param addInData l'add in récupèré du networking
     */
    fun updateTitleAndVersionForAddIn(
        realm: Realm,
        addIn: KCIssue,
        addInData: IssueV4Response
    ) {
        // Nothing changes unless the response has a version with a mid and a title. A title
        // without a mid also changes nothing.
        val version: IssueVersionV4Response = addInData.version ?: return
        val versionMid = version.mid ?: return

        val title: TitleV4Response = version.title ?: return

        title.mid?.let { titleMid ->
            val realmTitle: KCTitle = realm.where(KCTitle::class.java).equalTo("mid", titleMid).findFirst() ?:
                KCRealm.createWithObjectId(realm, KCTitle::class.java).apply { this.mid = titleMid }

            realmTitle.name = title.title
            realmTitle.periodicity = title.periodicity


            // The version is found by mid alone and then attached to this title, even if it
            // belonged to another one.
            val realmVersion: KCVersion = realm.where(KCVersion::class.java).equalTo("mid", versionMid).findFirst() ?:
                KCRealm.createWithObjectId(realm, KCVersion::class.java).apply { mid = versionMid }

            realmVersion.name = version.name
            realmVersion.parentTitle = realmTitle

            addIn.parentVersion = realmVersion
        }
    }

    /**
     * Récupérer le dernier numéro d'une [KCTitle].
     *
     * @return [KCIssue] le dernier numéro
     */
    fun getLastIssue(sharedPreferences: SharedPreferences): KCIssue? {
        val realm = Utils.getRealmInstance()
        // Titles are sorted by ascending position, so the first title is used.
        val titles = realm.where(KCTitle::class.java).findAll().sort("position")
        if (titles.isEmpty()) return null
        val title = titles.first()
        val version = title?.let { KcVersionManager.getUserVersion(sharedPreferences, it) }

        version?.let { userVersion ->
            val query = realm.where(KCIssue::class.java)
            // This takes the newest issue by date among regular issues of the user's version.
            val issues = query
                .equalTo("isPreview", false)
                .equalTo("isAddIn", false)
                .equalTo("parentVersion.objectId", userVersion.objectId)
                .findAll().sort("date", Sort.DESCENDING)

            if (issues.size > 0) {
                return issues.first()
            }
        }
        return null
    }

    /**
     * Récupérer l'add in le plus pertinent
     *
     * @param context [KCContext]
     * @param addin [KCIssue] add in à récupèrer depuis la db
     * @return [KCIssue] add in le plus pertinent
     */
    fun getMostRelevantAddin(context: KCContext, addin: KCIssue): KCIssue? {
        val realm = Utils.getRealmInstance()

        val addinsResults = realm.where(KCIssue::class.java)
            .equalTo("mid", addin.mid)
            .findAll()
            .sort("position", Sort.DESCENDING)

        // With no stored match, the argument itself is returned.
        if (addinsResults.size == 0)
            return addin

        var bestAddin: KCIssue = addinsResults.first()!!
        var bestAddinDisplayStatus  = -1

        for (addinResult in addinsResults) {
            // An add-in with no default release scores -1. Since only a strictly greater status
            // replaces the current best, ties keep the add-in with the highest position.
            val release = KCIssue.getDefaultRelease(context, addinResult)
            var releaseStatus = -1
            if (release != null)
                // Statuses are ranked by their numeric value, so the order of the status values
                // decides which add-in wins.
                releaseStatus = KCIssueRelease.getStatus(release).toInt()

            if (releaseStatus > bestAddinDisplayStatus) {
                bestAddin = addinResult
                bestAddinDisplayStatus = releaseStatus
            }
        }

        return bestAddin
    }

    /**
     * Supprimer tous les [KCIssue] du catalogue
     *
     * @param realm : Instance [Realm]
     */
    fun removeAllIssuesFromCatalog(realm: Realm) {
        // Issues are flagged, not deleted.
        realm.where(KCIssue::class.java)
            .findAll()?.let { issues ->
            for (issue in issues)
                issue.inCatalog = false
        }
    }

    /**
     * Supprimer les droits des [KCIssue] qui n'ont pas de droit venant du catalogue
     *
     * @param realm : Instance [Realm]
     * @param version : Instance [KCVersion]
     */
    fun removeRightFromIssues(realm: Realm, version: KCVersion?) {
        val query = realm.where(KCIssue::class.java)
        // With a null version, every issue is affected.
        if (version != null)
            query.equalTo("parentVersion.mid", version.mid)

        query.findAll()!!.let { issues ->
            for (issue in issues) {
                // Rights granted by the catalog are kept. The status is recomputed so that it
                // reflects the lost right.
                if (!issue.hasRightFromCatalog) {
                    issue.hasRight = false
                    KCIssue.computeStatus(issue)
                }
            }
        }
    }

    /**
     * Sauvegarder les numéros dans la base de données avec les informations venant du catalogue.
     *
     * @param versionObjectId : id de [KCVersion]
     * @param data : liste des [IssueV4Response] obtenue depuis l'API
     * @param mEndDate : date
     * @param kcContext : Instance [KCContext]
     */
    fun saveIssuesForVersion(
        versionObjectId: String,
        data: List<IssueV4Response>,
        mEndDate: Date?,
        kcContext: KCContext
    ): HashSet<String> {
        val realm = Utils.getRealmInstance()
        val productsIds = HashSet<String>()
        var hasReachedTheEnd = false

        val mIssuesByVersionFromRemoteCatalog = kcContext.settings.issuesByVersionFromRemoteCatalog

        // Every write up to the commit happens in this one transaction. Each exit must either
        // commit or cancel it, and then close the instance.
        realm.beginTransaction()
        try {
        // If the version is unknown, nothing is written and an empty set is returned.
        val parentVersion = realm.where(KCVersion::class.java).equalTo("objectId", versionObjectId).findFirst() ?: run {
            realm.cancelTransaction()
            realm.close()
            return hashSetOf()
        }

        // Récupère toutes les issues (hors add-ins et previews) pour ne pas les refetch en recursif
        val realmIssues = realm.where(KCIssue::class.java).equalTo("parentVersion.objectId", parentVersion.objectId)
                                .equalTo("isAddIn", false).equalTo("isPreview", false).findAll()
        val realmIssuesMap: MutableMap<String, KCIssue> = HashMap()
        realmIssues.forEach { issue ->
            realmIssuesMap[issue.mid!!] = issue
        }

        // On itère sur les issues que l'on veut mettre à jour
        var parentIssuePosition = 0
        var parentReleasePosition = 0
        var previousDate: Date? = null
        for (itemData in data) {
            val itemMid = itemData.mid

            val realmIssue: KCIssue =
                // On récupère l'issue mise en cache avant le for (et on la retire du cache),
                // sinon on la récupère ou on la crée en db
                realmIssuesMap[itemMid]?.also { realmIssuesMap.remove(itemMid) }
                    ?: getOrCreateRealmIssue(realm, itemData.mid, versionObjectId)

            // The parent must be updated before its preview, because updatePreviewForIssue copies
            // name, date and number from the parent issue.
            updateRealmIssue(realmIssue, itemData, null, parentVersion)
            // Release positions run on across the whole page. If issue A has two releases at 0 and
            // 1, the next issue starts at 2. The value never comes back null here, because a
            // non-null start is passed in.
            parentReleasePosition = updateReleasesForIssue(realm, realmIssue, itemData, parentReleasePosition) ?: 0
            // Null counters leave preview and add-in positions, and their release positions,
            // unchanged.
            updatePreviewForIssue(realm, realmIssue, itemData, null, null)
            updateAddInsForIssue(realm, realmIssue, itemData, null, null)

            // Only the first product id is collected, and only for issues that are not free.
            itemData.productIds?.firstOrNull()?.let {
                if (!realmIssue.isFree)
                    productsIds.add(it)
            }

            KCIssue.computeStatus(realmIssue)

            // previousDate ends as the latest date among the issues in this response. Issues
            // without a date are ignored.
            realmIssue.date?.let { date ->
                previousDate?.let { prevDate ->
                    if (prevDate.time < date.time) {
                        previousDate = date
                    }
                } ?: run {
                    previousDate = date
                }
            }
            // This gives the same value on every pass, so it could be computed once. It is true
            // only for a non-empty page shorter than issuesByVersionFromRemoteCatalog, meaning no
            // page follows. With a limit of 20, a page of 7 gives true and a page of 20 gives
            // false.
            hasReachedTheEnd =
                data.size != 0 && data.size < mIssuesByVersionFromRemoteCatalog
        }

        // On doit passer tous les items non dans le catalog à false "Ils sont donc en trop"
        if (!realmIssuesMap.isEmpty()) {
            realmIssuesMap.values.forEach { item ->
                val itemDate = item.date

                // On ne supprime pas si l'item est effectivement trop ancien par rapport à la dernière requête
                if (
                    mEndDate != null && itemDate != null && itemDate.time > mEndDate.time ||
                    !hasReachedTheEnd && itemDate != null && previousDate != null && itemDate.time < previousDate!!.time
                ) {
                    // skip;
                } else
                    item.inCatalog = false
            }
        }

        realm.commitTransaction()
        realm.close()
        } catch (e: Exception) {
            if (realm.isInTransaction) realm.cancelTransaction()
            realm.close()
            throw e
        }

        return productsIds
    }

    /**
     * Sauvegarder un numéro et sa release "x-ml-pdf" dans la base de données.
     *
     * @param data : [IssueV4Response] récupèré du networking
     * @return l'identifiant produit du numéro s'il existe
     */
    fun saveResponseToDB(data: IssueV4Response): Set<String> {
        val realm = Utils.getRealmInstance()

        realm.beginTransaction()

        // The lookup uses mid alone, so it may match a preview or add-in that shares the mid.
        val issue = getOrCreateRealmIssue(realm, data.mid)
        issue.apply {
            mid = data.mid
            year = data.year
            month = data.month
            day = data.day
            date = KCDate.asDate(data.date)

            // An empty string is stored when there is no product id, and in that case an empty set
            // is returned.
            val productId = data.productIds?.takeIf { it.isNotEmpty() }?.first() ?: ""
            productIdentifier = productId
            inCatalog = true

            // The parent version is linked only if a KCVersion with that mid already exists. None
            // is created here.
            data.version?.let { version ->
                val kcVersion = realm.where(KCVersion::class.java).equalTo("mid", version.mid).findFirst()
                kcVersion?.let {
                    parentVersion = it
                }
            }

            // Only the first "x-ml-pdf" release is handled. Other releases are left untouched.
            val mainRelease = data.releases?.firstOrNull { it.format == "x-ml-pdf" }
            val kcIssueRelease = mainRelease?.let {
                KCIssue.getReleaseWithFormat(this, it.format!!) ?: KCRealm.createWithObjectId(realm, KCIssueRelease::class.java).apply {
                    format = it.format
                    realm.insert(this)
                }
            }
            kcIssueRelease?.let {
                it.parentIssue = issue
                it.size = mainRelease?.size
            }
        }

        // The status is computed after all fields and the release are set.
        KCIssue.computeStatus(issue)

        realm.commitTransaction()
        realm.close()

        val productId = data.productIds?.takeIf { it.isNotEmpty() }?.first() ?: ""

        if (!productId.isNullOrEmpty())
            return setOf(productId)

        return emptySet()
    }

    /**
     * Mettre à jour les [KCIssue] add in
     *
     * @param realm : instance de [Realm]
     * @param issue : [KCIssue] du parent
     * @param issueData : [IssueV4Response] pour récuperer toutes les informations du parentIssue
     * @param issuePosition : position du parent issue. qui un compteur total indépendant de tout variable extérieur
     * @param releasePosition : position de l'issue que l'on ajout dans la db. qui un compteur total indépendant de tout variable extérieur
     *
     * @return les dernières positions (issue, release)
     */
    fun updateAddInsForIssue(
        realm: Realm,
        issue: KCIssue,
        issueData: IssueV4Response,
        issuePosition: Int? = null,
        releasePosition: Int? = null
    ): Pair<Int?, Int?> {
        var parentIssuePosition = issuePosition
        var parentReleasePosition = releasePosition
        // Tager les AddIns
        issueData.addIns?.let { addIns ->
            val mids = HashSet<String>()
            for (addInResponse in addIns) {
                val mid = addInResponse.mid

                // An add-in is matched by mid and by its parent issue. The same mid under another
                // parent creates a separate object.
                val realmAddIn = realm.where(KCIssue::class.java)
                    .equalTo("addInParentIssue.objectId", issue.objectId)
                    .equalTo("mid", mid).findFirst() ?:
                    KCRealm.createWithObjectId(realm, KCIssue::class.java).apply {
                        addInParentIssue = issue
                        this.mid = mid
                    }

                realmAddIn.apply {
                    inCatalog = true
                    isAddIn = true
                    // increment the value of addInPosition
                    parentIssuePosition?.let { position ->
                        parentIssuePosition = position.inc()
                        this.position = position
                    }
                    number = addInResponse.number?.toInt()
                    name = addInResponse.name
                    val date = KCDate.asDate(addInResponse.date)
                    this.date = date
                    addInResponse.year?.let { year ->
                        addInResponse.month?.let { month ->
                            addInResponse.day?.let { day ->
                                this.year = year
                                this.month = month
                                this.day = day
                            }
                        } ?: run {
                            date?.let {
                                val dateList = KCDate.getYearMonthDay(it)
                                this.year = dateList[0]
                                month = dateList[1]
                                day = dateList[2]
                            } ?: run {
                                this.year = null
                                month = null
                                day = null
                            }
                        }
                    } ?: run {
                        date?.let {
                            val dateList = KCDate.getYearMonthDay(it)
                            year = dateList[0]
                            month = dateList[1]
                            day = dateList[2]
                        } ?: run {
                            year = null
                            month = null
                            day = null
                        }
                    }
                }

                // The release counter is threaded from one add-in to the next.
                parentReleasePosition = updateReleasesForIssue(realm, realmAddIn, addInResponse, parentReleasePosition)
                updateTitleAndVersionForAddIn(realm, realmAddIn, addInResponse)

                KCIssue.computeStatus(realmAddIn)

                mids.add(mid!!)
            }
        }
        return Pair(parentIssuePosition, parentReleasePosition)
    }

    /**
     * Mettre à jour les [KCIssue] dont `isPreview = true`
     *
     * @param realm : instance de [Realm]
     * @param issue : [KCIssue] du parent
     * @param issueData : [IssueV4Response] pour récuperer toutes les informations du parentIssue
     * @param issuePosition : position du parent issue. qui un compteur total indépendant de tout variable extérieur
     * @param releasePosition : position de l'issue que l'on ajout dans la db. qui un compteur total indépendant de tout variable extérieur
     *
     * @return les dernières positions (issue, release)
     */
    fun updatePreviewForIssue(
        realm: Realm,
        issue: KCIssue,
        issueData: IssueV4Response,
        issuePosition: Int?,
        releasePosition: Int?
    ): Pair<Int?, Int?> {
        var parentIssuePosition = issuePosition
        var parentReleasePosition = releasePosition
        issueData.preview?.let { preview ->
            val mids = HashSet<String>()

            preview.mid?.let { mid ->
                var previewIssue = realm.where(KCIssue::class.java)
                    .equalTo("previewParentIssue.objectId", issue.objectId)
                    .equalTo("mid", mid).findFirst()

                if (previewIssue == null) {
                    previewIssue = KCRealm.createWithObjectId(realm, KCIssue::class.java)
                    previewIssue.previewParentIssue = issue
                    previewIssue.mid = mid
                }

                previewIssue.inCatalog = true
                previewIssue.isPreview = true
                parentIssuePosition?.let {
                    parentIssuePosition = it.inc()
                    previewIssue.position = it
                }
                previewIssue.name = issue.name
                previewIssue.date = issue.date
                previewIssue.year = issue.year
                previewIssue.month = issue.month
                previewIssue.day = issue.day
                previewIssue.number = issue.number
                // The preview's releases are built from the parent's response, minus any
                // "package-451" release.
                parentReleasePosition = updateReleasesForIssue(
                    realm,
                    previewIssue,
                    issueData,
                    parentReleasePosition
                )

                KCIssue.computeStatus(previewIssue)

                mids.add(mid)
            }
        }
        return Pair(parentIssuePosition, parentReleasePosition)
    }

    /**
     * Actualiser toutes les informations de l'issue
     *
     * @param issue [KCIssue] à mettre à jour
     * @param issueResponse [IssueV4Response] récupèré du networking
     * @param issuePosition compteur de position
     * @param parentVersion [KCVersion] parent
     */
    fun updateRealmIssue(
        issue: KCIssue,
        issueResponse: IssueV4Response,
        issuePosition: Int?,
        parentVersion: KCVersion
    ) {
        issue.parentVersion = parentVersion
        issuePosition?.let {
            issue.position = it
        }
        issue.inCatalog = true
        issue.name = issueResponse.name

        val date = KCDate.asDate(issueResponse.date)
        issue.date = date
        // The response's year, month and day are used only when all three are present. Otherwise
        // they are derived from the date, or set to null when there is no date.
        issueResponse.year?.let { year ->
            issueResponse.month?.let { month ->
                issueResponse.day?.let { day ->
                    issue.year = year
                    issue.month = month
                    issue.day = day
                }
            } ?: run {
                date?.let {
                    val dateList = KCDate.getYearMonthDay(date)
                    issue.year = dateList[0]
                    issue.month = dateList[1]
                    issue.day = dateList[2]
                } ?: run {
                    issue.year = null
                    issue.month = null
                    issue.day = null
                }
            }
        } ?: run {
            date?.let {
                val dateList = KCDate.getYearMonthDay(it)
                issue.year = dateList[0]
                issue.month = dateList[1]
                issue.day = dateList[2]
            }
        } ?: run {
            issue.year = null
            issue.month = null
            issue.day = null
        }

        val number = issueResponse.number
        issue.number = number?.toInt()
        issue.isFree = issueResponse.isFree

        // Si le catalogue donne le droit, on le garde
        issue.hasRightFromCatalog = issueResponse.hasRight
        if (issue.hasRightFromCatalog)
            issue.hasRight = true

        issueResponse.productIds?.let { productIdentifiers ->
            if (productIdentifiers.isNotEmpty())
                issue.productIdentifier = productIdentifiers[0]
        }
    }

    /**
     * Mettre à jour les releases d'un numéro
     *
     * @param realm instance de la [Realm]
     * @param issue [KCIssue]
     * @param issueData [IssueV4Response] contenant les releases
     * @param releasePosition position de la release
     *
     * @return position de la release
     */
    fun updateReleasesForIssue(
        realm: Realm,
        issue: KCIssue,
        issueData: IssueV4Response,
        releasePosition: Int? = null
    ): Int? {
        var issueReleasePosition = releasePosition

        val realmReleases = realm.where(KCIssueRelease::class.java)
            .equalTo("parentIssue.objectId", issue.objectId).findAll()
        val realmReleasesMap: MutableMap<String, KCIssueRelease> = HashMap()
        // The map is keyed by format, so if two stored releases share a format, only the last one
        // is tracked.
        realmReleases.forEach { realmRelease ->
            realmReleasesMap[realmRelease.format!!] = realmRelease
        }

        issueData.releases?.let { releases ->
            // On fait un remplacement "on-touch" de toutes les releases pour ne pas faire de boucle O(n*n), les releases qui
            //   sont encore en db et qui sont à keep seront tagées et enlevées de realmReleasesMap, en fin reste donc <=> remove en db
            for (release in releases) {
                val format = release.format
                // Previews never get a "package-451" release. Such a release already stored on a
                // preview stays in the leftover map and is handled by the cleanup below.
                if (format != null && !(issue.isPreview && format == "package-451")) {
                    var realmRelease: KCIssueRelease? = realmReleasesMap[format]

                    // Il existe en db, on le garde
                    if (realmRelease != null) {
                        // Whatever is still in the map after this loop was not sent in the
                        // response.
                        realmReleasesMap.remove(format)
                    } else {
                        //  On needlessly query the db since we already have the data loaded in memory
                        realmRelease = realm.where(KCIssueRelease::class.java)
                            .equalTo("parentIssue.objectId", issue.objectId).equalTo("format", format).findFirst()
                        if (realmRelease == null) {
                            realmRelease = KCRealm.createWithObjectId(realm, KCIssueRelease::class.java)
                            realmRelease.format = format
                            realmRelease.parentIssue = issue
                        }
                    }

                    // Each release takes the current counter value, then the counter moves on.
                    // Starting at 3 with two releases gives 3 and 4, and 5 is returned.
                    issueReleasePosition?.let {
                        issueReleasePosition = it.inc()
                        realmRelease.position = it
                    }

                    val size = release.size
                    // Sizes are never written for previews.
                    if (!issue.isPreview && size != null) {
                        // pour "package-451", une taille déjà positive n'est remplacée que par une taille plus petite
                        if (format == "package-451") {
                            // Examples: stored 500 and incoming 300 gives 300; stored 300 and
                            // incoming 500 keeps 300; stored 0 or less takes the incoming size.
                            realmRelease.size.let { currentSize ->
                                if (currentSize == null || currentSize > size || currentSize <= 0L)
                                    realmRelease.size = size
                            }
                        } else
                            realmRelease.size = size
                    }
                }
            }
        }

        // On supprime en db les realm releases en trop.
        for (rmToDel in realmReleasesMap.values) {
            // A leftover release is deleted only when its status is NONE or DOWNLOADABLE. Releases
            // in any other status are kept, even though the catalog no longer lists them.
            if (KCIssueRelease.getStatus(rmToDel) == KCIssueRelease.Status.NONE ||
                KCIssueRelease.getStatus(rmToDel) == KCIssueRelease.Status.DOWNLOADABLE)
                KCRealm.deleteObject(realm, rmToDel)
        }

        return issueReleasePosition
    }

    /**
     * Récupérer le dernier numéro de la version de l'utilisateur pour un [KCTitle].
     *
     * @return [KCIssue] le dernier numéro
     */
    fun getLastIssue(
        sharedPreferences: SharedPreferences,
        title: KCTitle
    ): KCIssue? {
        val version = KcVersionManager.getUserVersion(sharedPreferences, title)

        version?.let { userVersion ->
            val realm = Utils.getRealmInstance()
            val query = realm.where(KCIssue::class.java)
            val issues = query
                .equalTo("isPreview", false)
                .equalTo("isAddIn", false)
                .equalTo("parentVersion.objectId", userVersion.objectId)
                .findAll().sort("date", Sort.DESCENDING)

            if (issues.size > 0) {
                return issues.first()
            }
        }
        return null
    }
}
