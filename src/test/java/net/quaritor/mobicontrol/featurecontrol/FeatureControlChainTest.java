package net.quaritor.mobicontrol.featurecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserManager;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.multibindings.Multibinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.ds.message.MessageSenderImpl;
import net.quaritor.mobicontrol.featurecontrol.certified.FactoryResetFeature;
import net.quaritor.mobicontrol.handler.ObjectHandler;
import net.quaritor.mobicontrol.handler.PolicyProviders;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.policyprovider.PolicyProviderRegistry;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsBundle;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeatureControlChainTest {

    private final MapSettingsStore store = new MapSettingsStore();
    private final List<Message2> dsMessages = new ArrayList<>();
    private UserManager userManager;
    private FeatureControlPolicyHandler handler;

    @Before
    public void setUp() {
        final Context context = RuntimeEnvironment.getApplication();
        final ComponentName admin = new ComponentName(context, "Admin");
        final DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setProfileOwner(admin);
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        final MessageBus bus = new MessageBus();
        bus.registerListener(DsMessage.DESTINATION, dsMessages::add);

        // What the feature-control modules bind: the feature set, its FeatureSet provider and the handler.
        final Injector injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(SettingsStore.class).toInstance(store);
                bind(MessageBus.class).toInstance(bus);
                bind(DsMessageFactory.class).to(MessageSenderImpl.class);
                bind(Logger2.class).toInstance(new Logger2());
                bind(FeatureProcessor.class).to(FeatureHandler.class);
                MapBinder.newMapBinder(binder(), new TypeLiteral<Class<?>>() { }, new TypeLiteral<ObjectHandler<?>>() { },
                        PolicyProviders.class).addBinding(FeatureSet.class).to(FeatureSetProvider.class);
                final Multibinder<ManagedFeature> features = Multibinder.newSetBinder(binder(), ManagedFeature.class, FeatureBindingKey.class);
                features.addBinding().toInstance(new FactoryResetFeature(admin, userManager, store, dpm));
                // No device-owner service behind the wrapper: this one cannot apply.
                features.addBinding().toInstance(new DisableSmsFeature(store, new DevicePolicyServiceWrapper()));
            }
        });
        handler = new FeatureControlPolicyHandler(injector.getInstance(PolicyProviderRegistry.class), null, null,
                new FeatureControlStorage(store), null, injector.getInstance(FeatureProcessor.class), null);
    }

    @Test
    public void storedFeaturesAreAppliedAndFailuresReportedAsNotSupported() throws Exception {
        store.updateEntry(DeviceFeature.createKey("DisableFactoryReset"), SettingValue.of(true));
        store.updateEntry(DeviceFeature.createKey("DisableSms"), SettingValue.of(true));

        handler.apply();

        assertTrue(userManager.hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET));
        assertEquals(1, dsMessages.size());
        assertEquals("DisableSms", dsMessages.get(0).getBundle().getString(DsMessage.TEXT));
        assertEquals(MessageType.FEATURE_NOT_SUPPORTED.toInt(), dsMessages.get(0).getBundle().getInt(DsMessage.TYPE));
    }

    @Test
    public void singleFeatureIsSetByKeyAndUnknownKeysAreNotStored() {
        assertTrue(handler.setFeature("DisableFactoryReset", "1", false));
        assertTrue(userManager.hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET));
        assertEquals("1", handler.getFeatureValue("DisableFactoryReset"));

        assertFalse(handler.setFeature("DisableTeleport", "1", false));
        assertEquals("", handler.getFeatureValue("DisableTeleport"));
        assertTrue(store.getEntry(DeviceFeature.createKey("DisableTeleport")).isAbsent());
    }

    /** Settings kept in memory. */
    static final class MapSettingsStore implements SettingsStore {
        private final Map<String, SettingsBundle> groups = new HashMap<>();

        private SettingsBundle group(final String name) {
            return groups.computeIfAbsent(name, SettingsBundle::new);
        }

        @Override
        public List<SettingsBundle> listGroups() {
            return new ArrayList<>(groups.values());
        }

        @Override
        public SettingValue getEntry(final Key2 key) {
            final SettingsBundle bundle = groups.get(key.getName());
            final SettingValue value = bundle == null ? null : bundle.getEntry(key.getSubKey());
            return value == null ? SettingValue.empty() : value;
        }

        @Override
        public SettingsBundle getGroup(final String key) {
            return group(key);
        }

        @Override
        public void saveGroup(final SettingsBundle bundle) {
            groups.put(bundle.getName(), bundle);
        }

        @Override
        public boolean updateEntry(final Key2 key, final SettingValue value) {
            group(key.getName()).putEntry(key.getSubKey(), value);
            return true;
        }

        @Override
        public List<SettingsBundle> listEntries(final String namespace) {
            return listGroups();
        }

        @Override
        public void removeEntry(final Key2 key) {
            group(key.getName()).putEntry(key.getSubKey(), SettingValue.empty());
        }

        @Override
        public void removeGroup(final String key) {
            groups.remove(key);
        }

        @Override
        public void clearEntry(final Key2 key) {
            removeEntry(key);
        }

        @Override
        public int countEntries(final String namespace) {
            return group(namespace).size();
        }
    }
}
