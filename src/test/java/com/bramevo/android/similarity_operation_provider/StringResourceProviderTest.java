/*
 * Checks that StringResourceProvider turns an error code into its message text followed by the
 * code as ":(code)". The Robolectric application serves as AppInfo.context for the length of the
 * test.
 */
package com.bramevo.android.similarity_operation_provider;

import static org.junit.Assert.assertEquals;

import com.bramevo.android.core.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringResourceProviderTest {

    @Test
    public void errorCodesGetTheirTextWithTheCode() {
        // The provider is used with this context in place, and the finally block clears it again
        // so no other test sees a leftover context.
        AppInfo.context = RuntimeEnvironment.getApplication();
        try {
            StringResourceProvider provider = new StringResourceProvider();
            assertEquals("请求的内容不存在:(404)", provider.getErrorString(404));
            assertEquals("账号异常，请重新登录:(401)", provider.getErrorString(401));
            // Code 0 has its own text, so it does not take the general fallback checked next.
            assertEquals("网络连接超时，请稍后再试:(0)", provider.getErrorString(0));
            // codes without their own text fall back to the general network error
            assertEquals(RuntimeEnvironment.getApplication().getString(com.rallerel.blued.R.string.common_net_error) + ":(502)",
                    provider.getErrorString(502));
        } finally {
            AppInfo.context = null;
        }
    }
}
