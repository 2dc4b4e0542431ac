package renritra;

/** Stands in for Lottie's LottieValueCallback under the name addValueCallback takes; it is a KeyframeValueCallback. */
public class PropertyValueCallback<T> extends KeyframeValueCallback<T> {
    public PropertyValueCallback(T value) {
        super(value);
    }
}
