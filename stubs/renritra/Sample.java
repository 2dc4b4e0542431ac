package renritra;

/** Stands in for Lottie's multi-value models (such as a gradient's stops): a fixed row of float values. */
public class Sample {
    public final float[] values;

    public Sample(float... values) {
        this.values = values;
    }
}
