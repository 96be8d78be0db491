/*
 * Web variant of the terms screen: it loads the terms URI straight into a WebView whose client is
 * an SslErrorWebViewClient, and forwards resume, pause and view destruction to that WebView.
 * BaseTermsFragment handles accept and reject, and the heading argument must be present even
 * though it is not displayed here.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.terms;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;
import net.quaritor.mobicontrol.newenrollment.ui.Injectors;
import net.quaritor.mobicontrol.newenrollment.ui.components.ssl.SslErrorWebViewClient;
import net.quaritor.mobicontrol.newenrollment.ui.components.ssl.SslViewModelFactory;
import net.quaritor.mobicontrol.newenrollment.ui.components.ssl.WebViewCleaner;

/**
 * Displays 'Terms and Conditions' loaded from webpage.
 */
public class TermsWebFragment extends BaseTermsFragment {

    private WebView webView;

    public static TermsWebFragment newInstance(Uri uri, String heading) {
        final TermsWebFragment fragment = new TermsWebFragment();
        final Bundle args = new Bundle();
        args.putParcelable(argUriKey, uri);
        args.putString(argHeadingKey, heading);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(EnrollmentResources.LayoutIds.new_enrollment_terms_and_conditions_web_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(EnrollmentResources.Ids.new_enrollment_terms_and_conditions_web_view);
        if (webView != null) {
            // The client is installed before loadUrl, so the first page load already goes through
            // it.
            setWebClient(webView);
            Bundle args = getArguments();
            if (hasTermsArgs(args)) {
                final Uri uri = args.getParcelable(argUriKey);
                webView.loadUrl(uri.toString());
            } else {
                throw new IllegalArgumentException("Url and heading for 'Terms and Conditions' is mandatory.");
            }

        } else {
            throw new IllegalArgumentException("Terms and conditions must be not null.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Resume and pause are forwarded so the WebView resumes and pauses its own processing
            // with the fragment; the null check skips this when there is no WebView.
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is cleared before the base teardown, and the field is nulled so the forwards
        // above do nothing afterwards.
        releaseWebView();
        super.onDestroyView();
    }

    private void releaseWebView() {
        WebViewCleaner.clearWebView(webView);
        webView = null;
    }

    private static void setWebClient(WebView webView) {
        // The injector is looked up through the WebView's context to get the SslViewModelFactory
        // that the client is built with.
        webView.setWebViewClient(new SslErrorWebViewClient(Injectors.getInjector(webView.getContext()).getInstance(SslViewModelFactory.class)));
    }
}
