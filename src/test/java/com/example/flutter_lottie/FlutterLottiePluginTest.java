/*
 * Registers FlutterLottiePlugin with a hand-built Registrar, then takes its factory from the
 * PlatformViewRegistry and uses it the way Flutter would. The creation arguments are encoded and
 * decoded with the factory's own codec, and the decoded map is passed to create. The test then
 * checks the loop and autoPlay settings on the resulting LottieAnimationView, and that a map with
 * loop false gives a repeat count of 0.
 */
package com.example.flutter_lottie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

/** The plugin registers its view type, and a created view is a Lottie view set up from Dart's arguments. */
@RunWith(RobolectricTestRunner.class)
public class FlutterLottiePluginTest {

    @Test
    public void registeredFactoryBuildsLoopingLottieViewsFromEncodedArgs() {
        final PlatformViewRegistry registry = new PlatformViewRegistry();
        final Context context = RuntimeEnvironment.getApplication();
        // The registrar hands out the Robolectric application and a real registry, so the plugin's
        // registration can be read back from that registry.
        PluginRegistry.Registrar registrar = new PluginRegistry.Registrar() {
            @Override
            public Context context() {
                return context;
            }

            @Override
            public PlatformViewRegistry platformViewRegistry() {
                return registry;
            }

            @Override
            public String lookupKeyForAsset(String asset) {
                return "flutter_assets/" + asset;
            }
        };
        FlutterLottiePlugin.registerWith(registrar);
        PlatformViewFactory factory = registry.getFactory("convictiontech/flutter_lottie");
        assertNotNull(factory);
        // A second plugin instance cannot take the same view type.
        assertFalse(registry.registerViewFactory("convictiontech/flutter_lottie", factory));

        // The arguments travel from Dart through the factory's codec.
        Map<String, Object> args = new HashMap<>();
        args.put("loop", true);
        args.put("autoPlay", false);
        args.put("speed", 1.5);
        ByteBuffer encoded = factory.getCreateArgsCodec().encodeMessage(args);
        // encodeMessage leaves the buffer positioned at its end, so flip sets the limit there and
        // rewinds to 0 before decoding.
        encoded.flip();
        Object decoded = factory.getCreateArgsCodec().decodeMessage(encoded);
        // The round trip must return an equal map, so 1.5 comes back as a double and the booleans
        // stay booleans.
        assertEquals(args, decoded);

        PlatformView view = factory.create(context, 7, decoded);
        assertTrue(view.getView() instanceof LottieAnimationView);
        LottieAnimationView lottie = (LottieAnimationView) view.getView();
        // (Robolectric's animator reports an infinite repeat as 1.)
        assertTrue(lottie.getRepeatCount() != 0);
        // With autoPlay false, the view is not animating after create.
        assertFalse(lottie.isAnimating());
        // The first view is disposed before the second one is created.
        view.dispose();

        Map<String, Object> once = new HashMap<>();
        once.put("loop", false);
        // With loop false the repeat count is exactly 0, unlike the non-zero count for loop true
        // above.
        assertEquals(0, ((LottieAnimationView) factory.create(context, 8, once).getView()).getRepeatCount());
    }
}
