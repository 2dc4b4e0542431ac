package renritra;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;

/** Stands in for Lottie's ContentModel: a shape model that makes its drawing content for a layer. */
public interface ContentFactory {
    Content createContent(LottieDrawable host, ContentLayer layer);
}
