/*
 * Starts web-based authentication by opening an authentication URL in a Custom Tab. newInstance
 * stores the endpoint, client id, scope and token URI in the fragment arguments. onStart checks
 * those arguments, converts both URIs to java.net.URL and asks the view model for the
 * authentication URL; each URL it emits is opened on the main thread. onActivityCreated builds the
 * navigator and view model, and Android runs it before onStart. The one subscription lives in the
 * shared CompositeDisposable, which is cleared on each new start and on stop. If the browser
 * cannot open or the stream fails, a toast is shown, the enrollment scope state is cleared and the
 * activity leaves for enrollment.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.authentication.startup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import java.net.MalformedURLException;
import java.net.URL;

import net.quaritor.mobicontrol.newenrollment.authentication.model.AuthenticationRequest;
import net.quaritor.mobicontrol.newenrollment.scope.EnrollmentScopeState;
import net.quaritor.mobicontrol.newenrollment.ui.BaseEnrollmentFragment;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;
import net.quaritor.mobicontrol.newenrollment.ui.Injectors;
import net.quaritor.mobicontrol.newenrollment.ui.Navigator;
import net.quaritor.mobicontrol.newenrollment.ui.NavigatorFactory;
import net.quaritor.mobicontrol.newenrollment.ui.components.authentication.webbased.chrometab.CustomTabsManager;
import net.quaritor.mobicontrol.rx.DefaultObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Fragment used to drive Authentication flow..
 */
public class AuthenticationFragment extends BaseEnrollmentFragment {

    /**
     * newInstance writes these Bundle keys, and onStart and hasRequiredArguments read them back,
     * so renaming one breaks the round trip.
     */
    private static final String AUTHENTICATION_URI_ARG = "ARG_AUTHENTICATION_URI";
    private static final String CLIENT_ID_ARG = "ARG_CLIENT_ID";
    private static final String SCOPE_ID_ARG = "ARG_SCOPE_ID";
    private static final String TOKEN_URI_ARG = "ARG_TOKEN_URI";

    private static final Logger logger = LoggerFactory.getLogger(AuthenticationFragment.class);
    /**
     * Set in onActivityCreated; exitEnrollment uses it to leave the flow.
     */
    private Navigator navigator;
    private AuthenticationViewModel viewModel;
    /**
     * Cleared in onStop, so no callback runs while the fragment is stopped.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Gets a new instance of an {@link AuthenticationFragment}.
     *
     * @param authenticationUri - Authentication endpoint URI used to start Auth flow
     * @param clientId          - Client Id
     * @param scopeId           - Scope associated with token
     * @param tokenUri          - Token Uri
     */
    public static AuthenticationFragment newInstance(Uri authenticationUri, String clientId, String scopeId, Uri tokenUri) {
        // The values go into the arguments Bundle, not fields, so they survive when the framework
        // recreates the fragment.
        AuthenticationFragment fragment = new AuthenticationFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(AUTHENTICATION_URI_ARG, authenticationUri);
        arguments.putString(CLIENT_ID_ARG, clientId);
        arguments.putString(SCOPE_ID_ARG, scopeId);
        arguments.putParcelable(TOKEN_URI_ARG, tokenUri);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(EnrollmentResources.LayoutIds.new_enrollment_authentication_startup_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The injector is reached through the context, so neither field below can be built without
        // one.
        final Context context = getContext();
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null");
        }

        navigator = Injectors.getInjector(context).getInstance(NavigatorFactory.class).createNavigator(getActivity());
        // Scoped to this fragment, so the same view model instance outlives configuration changes.
        viewModel = ViewModelProviders.of(this, Injectors.getInjector(context).getInstance(AuthenticationViewModelFactory.class)).get(AuthenticationViewModel.class);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Checked on every start; a missing URI, or a null or empty id, throws instead of sending
        // a partial request.
        Bundle arguments = getArguments();
        if (arguments == null || !hasRequiredArguments(arguments)) {
            throw new IllegalArgumentException(("Authentication parameters are  mandatory."));
        }
        try {
            startAuthentication(arguments.getParcelable(AUTHENTICATION_URI_ARG), arguments.getString(CLIENT_ID_ARG), arguments.getString(SCOPE_ID_ARG),
                    arguments.getParcelable(TOKEN_URI_ARG));
        } catch (MalformedURLException exception) {
            logger.error("Authentication parameters URL is malformed", exception);
            throw new IllegalArgumentException(exception);
        }
    }

    @Override
    public void onStop() {
        // Disposing before super.onStop means a later emission cannot show a toast or finish the
        // activity while the fragment is stopped.
        disposables.clear();
        super.onStop();
    }

    private void startAuthentication(Uri authUri, String clientId, String scopeId, Uri tokenUri) throws MalformedURLException {
        // Drops any earlier subscription so only one request is live; clear, unlike dispose,
        // leaves the container usable for the add below.
        disposables.clear();

        // AuthenticationRequest takes java.net.URL, so each Uri is converted through its string
        // form.
        DefaultObserver<Boolean> subscriber = createAuthenticationObservable(new URL(authUri.toString()), clientId, scopeId, new URL(tokenUri.toString()));
        disposables.add(subscriber);
    }

    private DefaultObserver<Boolean> createAuthenticationObservable(URL authenticationUri, String clientId, String scopeId, URL tokenUri) {
        // observeOn moves delivery to the main thread, because opening the tab and showing toasts
        // touch the UI. map then turns each emitted URL into whether a browser opened, and the
        // observer acts on that flag.
        return viewModel.requestAuthentication(new AuthenticationRequest(authenticationUri, clientId, scopeId, tokenUri))
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::openAuthenticationUrl)
                .subscribeWith(new DefaultObserver<Boolean>() {

                    @Override
                    public void onNext(Boolean browserOpened) {
                        super.onNext(browserOpened);

                        logger.debug("Authentication browser is opened: {}", browserOpened);
                        // False means there was no activity or URI, or no app could show the tab.
                        // In that case the user sees the browser-unavailable message and
                        // enrollment is left.
                        if (!browserOpened) {
                            Toast.makeText(getContext(), EnrollmentResources.StringIds.str_browser_unavailable_error, Toast.LENGTH_LONG).show();
                            exitEnrollment();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);

                        // Errors from the repository and exceptions thrown inside map both end
                        // here, giving the generic failure message and an exit.
                        Toast.makeText(getContext(), EnrollmentResources.StringIds.str_enrollment_failed, Toast.LENGTH_LONG).show();
                        exitEnrollment();
                    }
                });
    }

    /**
     * Declared to throw Exception so the method reference fits RxJava's Function used by map.
     */
    private Boolean openAuthenticationUrl(URL authenticationUrl) throws Exception {
        return openAuthenticationBrowser(Uri.parse(authenticationUrl.toString()));
    }

    private static boolean hasRequiredArguments(final Bundle bundle) {
        // TextUtils.isEmpty treats null and "" the same, so both ids must be non-empty text; the
        // two URIs need only be non-null.
        return bundle.getParcelable(AUTHENTICATION_URI_ARG) != null &&
                !TextUtils.isEmpty(bundle.getString(CLIENT_ID_ARG)) &&
                !TextUtils.isEmpty(bundle.getString(SCOPE_ID_ARG)) &&
                bundle.getParcelable(TOKEN_URI_ARG) != null;
    }

    private void exitEnrollment() {
        // getActivity is null once the fragment is detached; exiting then throws rather than
        // navigating.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Activity must be attached for this action");
        }

        // The scope state is cleared before navigation, and the current activity is finished only
        // after the navigator has acted.
        Injectors.getInjector(activity).getInstance(EnrollmentScopeState.class).clear();
        navigator.exitToEnrollment();
        activity.finish();
    }

    private boolean openAuthenticationBrowser(final Uri authenticationUri) {
        final FragmentActivity activity = getActivity();
        // Returns false after the generic failure toast; onNext then also shows the
        // browser-unavailable toast and exits.
        if (authenticationUri == null || activity == null) {
            Toast.makeText(getContext(), EnrollmentResources.StringIds.str_enrollment_failed, Toast.LENGTH_LONG).show();
            return false;
        }
        // A new tab intent, with launch flags and styling, is built on each call.
        final CustomTabsIntent chromeTab = new ChromeTabBuilder().buildChromeTab(activity);
        try {
            // ActivityNotFoundException means nothing on the device can handle the tab intent;
            // returning false sends onNext down its exit path.
            CustomTabsManager.launchCustomTab(activity, chromeTab, authenticationUri, new AuthenticationCallback());
            return true;
        } catch (ActivityNotFoundException e) {
            logger.error("Browser or chrome tab is not possible to open", e);
            return false;
        }
    }
}
