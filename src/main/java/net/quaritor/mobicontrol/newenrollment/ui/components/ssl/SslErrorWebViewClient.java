/*
 * Answers WebView SSL errors asynchronously: each error goes to an SslErrorViewModel, and the page
 * load proceeds only when the resulting decision is SUCCESS.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.ssl;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.quaritor.mobicontrol.newenrollment.domain.model.CertificateDecision;
import net.quaritor.mobicontrol.rx.DefaultSingleObserver;

public class SslErrorWebViewClient extends WebViewClient {

    private final SslErrorViewModel viewModel;

    public SslErrorWebViewClient(SslViewModelFactory factory) {
        // Calling the factory directly gives this client its own view model instance, rather than
        // one held by a ViewModelStore.
        viewModel = factory.create(SslErrorViewModel.class);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Each outcome ends in one handler call: proceed for SUCCESS, and cancel for any other
        // decision or for an error.
        viewModel.validateCertificate(error).subscribe(new DefaultSingleObserver<CertificateDecision>() {

            @Override
            public void onSuccess(CertificateDecision decision) {
                if (decision == CertificateDecision.SUCCESS) {
                    handler.proceed();
                } else {
                    handler.cancel();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handler.cancel();
            }
        });
    }
}
