package renritra;

/** Stands in for Lottie's BaseLayer under the name ContentFactory uses; it is an AnimationLayer. */
public class ContentLayer extends AnimationLayer {
}
