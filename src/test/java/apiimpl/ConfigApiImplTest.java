/*
 * Calls ConfigApiImpl directly against the rule's server: reading the client config through a
 * callback, and uploading a file that the server then serves.
 */
package apiimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import api.ConfigApi;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ConfigApiImplTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void clientConfigComesFromTheServer() throws Exception {
        final AtomicReference<ClientConfigP> got = new AtomicReference<>();
        ConfigApiImpl.getInstance().fetchClientConfig(new RequestDataCallback<ClientConfigP>() {
            @Override
            public void dataCallback(ClientConfigP obj) {
                got.set(obj);
            }
        });
        // The callback arrives asynchronously, so the test polls until the reference has been set.
        ServerRule.waitFor(() -> got.get() != null);
        assertEquals(0, got.get().getError());
        // The second third-party login entry must be "weixin".
        assertEquals("weixin", got.get().getThird_auths().get(1).getThird_name());
    }

    @Test
    public void uploadGivesTheAddressTheFileIsServedAt() throws Exception {
        // A three-byte temp file gives the upload something whose length can be checked on the
        // server.
        File file = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        ConfigApi api = ConfigApiImpl.getInstance();
        String url = api.uploadFile(file.getAbsolutePath(), "user");
        assertNotNull(url);
        // The returned address minus the server's base url is the key under which the stored bytes
        // sit, and there must be three of them.
        assertEquals(3, rule.server.config.files.get(url.substring(rule.server.url().length())).length);
        // A path with no file behind it gives null instead of an address.
        assertNull(api.uploadFile(new File(file.getParent(), "missing.jpg").getAbsolutePath(), "user"));
    }
}
