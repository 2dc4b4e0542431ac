package renritra;

import java.util.List;

/** Stands in for Lottie's animation of a multi-value model: each value moves from its start to its end. */
public class SampleSequence extends ValueSequence<Sample, Sample> {
    public SampleSequence(List<ValueEntry<Sample>> entries) {
        super(entries);
    }

    @Override
    public Sample getValue(AnimationKeyframe<Sample> keyframe, float f) {
        float[] start = keyframe.startValue.values;
        float[] end = keyframe.endValue == null ? start : keyframe.endValue.values;
        float[] values = new float[start.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = start[i] + f * (end[i] - start[i]);
        }
        return new Sample(values);
    }
}
