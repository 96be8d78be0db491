/*
 * Text variant of the terms screen: it fetches the terms through TermsTextViewModel and renders
 * them as HTML in a scrollable TextView, while BaseTermsFragment handles accept and reject. The
 * URI and heading come from newInstance. Without them onViewCreated throws, and a URI that
 * java.net.URI cannot parse is handled as a decline.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.terms;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.common.base.Optional;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.net.URI;
import java.net.URISyntaxException;

import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;
import net.quaritor.mobicontrol.newenrollment.ui.Injectors;
import net.quaritor.mobicontrol.rx.DefaultSingleObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Displays 'Terms and Conditions' loaded as text.
 */
public class TermsTextFragment extends BaseTermsFragment {

    private static final Logger logger = LoggerFactory.getLogger(TermsTextFragment.class);

    private TermsTextViewModel viewModel;

    private TextView textView;

    public static TermsTextFragment newInstance(Uri uri, String heading) {
        final TermsTextFragment fragment = new TermsTextFragment();
        final Bundle args = new Bundle();
        args.putParcelable(argUriKey, uri);
        args.putString(argHeadingKey, heading);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        // super.onAttach runs first so the base view models and navigator exist; the text view
        // model comes from the same activity-scoped store and factory.
        super.onAttach(context);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            viewModel = ViewModelProviders.of(activity, Injectors.getInjector(activity).getInstance(TermsViewModelFactory.class))
                    .get(TermsTextViewModel.class);
        } else {
            throw new IllegalArgumentException("Activity can not be null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(EnrollmentResources.LayoutIds.new_enrollment_terms_and_conditions_text_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base call binds the accept and reject buttons before the text is loaded.
        super.onViewCreated(view, savedInstanceState);

        textView = view.findViewById(EnrollmentResources.Ids.new_enrollment_terms_and_conditions_text_view);
        textView.setMovementMethod(new ScrollingMovementMethod());

        Bundle args = getArguments();
        if (hasTermsArgs(args)) {
            loadTermsText(args);
        } else {
            throw new IllegalArgumentException("Url and heading for 'Terms and Conditions' is mandatory.");
        }
    }

    private void loadTermsText(Bundle args) {
        try {
            Uri uri = args.getParcelable(argUriKey);
            // The heading argument is sent as the request's certHash, falling back to an empty
            // string when absent.
            Optional<String> certHash = Optional.fromNullable(args.getString(argHeadingKey));

            // The view model takes java.net.URI, so the android Uri is converted through its
            // string form; a string it cannot parse throws URISyntaxException.
            URI termsUri = new URI(uri.toString());
            // Observed on the main thread because onSuccess writes to textView; failures are left
            // to DefaultSingleObserver.
            releaseOnViewDestroy(viewModel.fetchTerms(termsUri, certHash.or(""))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DefaultSingleObserver<String>() {
                        @Override
                        public void onSuccess(String text) {
                            super.onSuccess(text);
                            // The fetched text is parsed as HTML, so markup appears as styled text
                            // rather than literally.
                            textView.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
                        }
                    }));

        } catch (URISyntaxException e) {
            logger.error("Exception creating the URI", e);
            onTermsDeclined();
        }
    }
}
