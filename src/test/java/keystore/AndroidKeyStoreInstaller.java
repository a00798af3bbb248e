package keystore;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Installs the Android Keystore stand-in as the platform does at process start, before the
 * application is created (the stage where Robolectric installs its other security providers).
 */
public class AndroidKeyStoreInstaller implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        AndroidKeyStoreProvider.install();
    }
}
