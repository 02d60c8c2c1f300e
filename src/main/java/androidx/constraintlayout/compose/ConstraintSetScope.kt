/*
 * Supplies the constraint-set DSL scope, which builds on ConstraintLayoutBaseScope (optionally
 * extending an existing CLObject) and turns layout ids into ConstrainedLayoutReference objects.
 * createRefsFor copies the caller's ids into a ConstrainedLayoutReferences holder. The holder's
 * componentN operators turn each destructured position into a reference. Positions past the given
 * ids take a fresh id from the scope's counter, which every holder created from the same scope
 * shares.
 */
package androidx.constraintlayout.compose

import androidx.compose.foundation.layout.LayoutScopeMarker
import androidx.constraintlayout.core.parser.CLObject

@LayoutScopeMarker
class ConstraintSetScope(
    extendFrom: CLObject? = null
) : ConstraintLayoutBaseScope(extendFrom) {
    // Counter used to generate ids for components past the given ids
    var idCounter = 0
        /**
         * Only generateId advances the counter; callers can read it but never set it.
         */
        private set

    /**
     * Post-increment means the first generated id uses 0, the next 1, and so on, so generated ids
     * do not repeat within one scope. Calling the same out-of-range componentN twice therefore
     * yields two different ids.
     */
    private fun generateId() = "androidx.constraintlayout.id${idCounter++}"

    /**
     * Destructuring supports at most sixteen positions, since only component1 to component16 are
     * defined.
     */
    inner class ConstrainedLayoutReferences internal constructor(
        val ids: Array<out Any>,
    ) {
        /**
         * componentN reads index N-1. For example, with createRefsFor("a"), component1 uses "a",
         * while component2 finds no index 1 and uses a generated id. Each call builds a new
         * reference object.
         */
        operator fun component1(): ConstrainedLayoutReference = createRefFor(ids.getOrElse(0) {
            generateId()
        })
        operator fun component2(): ConstrainedLayoutReference = createRefFor(ids.getOrElse(1) {
            generateId()
        })
        operator fun component3(): ConstrainedLayoutReference = createRefFor(ids.getOrElse(2) {
            generateId()
        })
        operator fun component4(): ConstrainedLayoutReference = createRefFor(ids.getOrElse(3) {
            generateId()
        })
        operator fun component5(): ConstrainedLayoutReference = createRefFor(ids.getOrElse(4) {
            generateId()
        })
        operator fun component6(): ConstrainedLayoutReference = createRefFor(ids.getOrElse(5) {
            generateId()
        })
        operator fun component7(): ConstrainedLayoutReference = createRefFor(ids.getOrElse(6) {
            generateId()
        })
        operator fun component8(): ConstrainedLayoutReference = createRefFor(ids.getOrElse(7) {
            generateId()
        })
        operator fun component9(): ConstrainedLayoutReference = createRefFor(ids.getOrElse(8) {
            generateId()
        })
        operator fun component10(): ConstrainedLayoutReference = createRefFor(ids.getOrElse(9) {
            generateId()
        })
        operator fun component11(): ConstrainedLayoutReference = createRefFor(ids.getOrElse(10) {
            generateId()
        })
        operator fun component12(): ConstrainedLayoutReference = createRefFor(ids.getOrElse(11) {
            generateId()
        })
        operator fun component13(): ConstrainedLayoutReference = createRefFor(ids.getOrElse(12) {
            generateId()
        })
        operator fun component14(): ConstrainedLayoutReference = createRefFor(ids.getOrElse(13) {
            generateId()
        })
        operator fun component15(): ConstrainedLayoutReference = createRefFor(ids.getOrElse(14) {
            generateId()
        })
        operator fun component16(): ConstrainedLayoutReference = createRefFor(ids.getOrElse(15) {
            generateId()
        })
    }

    /**
     * Returns a ConstrainedLayoutReference that represent the specified id inside the constraints
     * DSL.
     */
    fun createRefFor(id: Any): ConstrainedLayoutReference {
        // Wraps the id exactly as given and does no lookup or duplicate check here, so equal ids
        // yield separate reference objects carrying the same id.
        return ConstrainedLayoutReference(id)
    }

    /**
     * Returns a [ConstrainedLayoutReferences] for the given ids, meant to be used with a
     * destructuring declaration,
     * e.g.:
     *     val (box, fab, list) = createRefsFor("box", "fab", "list")
     * Components past the given ids get generated ids.
     */
    fun createRefsFor(vararg ids: Any) =
        ConstrainedLayoutReferences(ids.copyOf())
}
