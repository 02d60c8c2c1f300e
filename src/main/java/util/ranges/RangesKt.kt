/*
 * Defines range operators for comparable values, Double and Float, each forwarding to a range
 * class or function. It also holds a check that throws IllegalArgumentException naming the step
 * when its flag is false.
 */
package util.ranges

/**
 * Carries the operator modifier, so this is reached through the .. syntax as well as by a named call.
 */
public operator fun <T : Comparable<T>> T.rangeTo(that: T): ClosedRange<T> = kotlin.ranges.b_2(this, that)

@SinceKotlin("1.9")
@WasExperimental(ExperimentalStdlibApi::class)
public operator fun <T : Comparable<T>> T.rangeUntil(that: T): OpenEndRange<T> = kotlin.ranges.a_2(this, that)

@SinceKotlin("1.1")
public operator fun Double.rangeTo(that: Double): ClosedFloatingPointRange<Double> = LongDoubleRange(this, that)

/**
 * The rangeUntil forms build open-ended ranges that leave out the upper bound.
 */
@SinceKotlin("1.9")
@WasExperimental(ExperimentalStdlibApi::class)
public operator fun Double.rangeUntil(that: Double): OpenEndRange<Double> = DoubleOpenEndRange(this, that)

@SinceKotlin("1.1")
public operator fun Float.rangeTo(that: Float): ClosedFloatingPointRange<Float> = DoubleFloatRange(this, that)

@SinceKotlin("1.9")
@WasExperimental(ExperimentalStdlibApi::class)
public operator fun Float.rangeUntil(that: Float): OpenEndRange<Float> = FloatOpenEndRange(this, that)

/**
 * The caller computes the condition. For example, false with step 0 throws "Step must be positive,
 * was: 0."
 */
public fun checkStepIsPositive(isPositive: Boolean, step: Number) {
    if (!isPositive) throw IllegalArgumentException("Step must be positive, was: $step.")
}
