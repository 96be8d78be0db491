/*
 * Adapter for the versions list. Each row shows a version's date and label, with a radio button
 * checked only for the selected version. Each row view keeps its VersionHolder in its tag, so
 * recycled views skip the view lookups.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.List;

import net.quaritor.mobicontrol.contentlibrary.ContentInfoItem;
import net.quaritor.mobicontrol.core.R;

public class ContentVersionsAdapter extends ArrayAdapter<ContentInfoItem> {

    private final DateFormat dateFormat;
    private final int selectedVersion;

    public ContentVersionsAdapter(final Context context,
                                  final List<ContentInfoItem> files,
                                  final int selectedVersion) {
        // Resource id 0 is passed because getView inflates the row layout itself.
        super(context, 0, files);
        this.selectedVersion = selectedVersion;
        this.dateFormat = android.text.format.DateFormat.getDateFormat(context);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        VersionHolder holder;
        View result = convertView;
        // A new row gets a holder stored in its tag. A recycled row reuses the holder already
        // there.
        if(convertView == null){
            result = View.inflate(getContext(), R.layout.content_library_row_version, null);
            holder = new VersionHolder(result);
            result.setTag(holder);
        }else {
            holder = (VersionHolder)convertView.getTag();
        }
        holder.apply(getItem(position));
        return result;
    }

    private class VersionHolder {
        private final TextView versionDate;
        private final TextView versionText;
        private final RadioButton selected;

        VersionHolder(final View result) {
            versionDate = (TextView)result.findViewById(R.id.cm_version_date);
            versionText = (TextView)result.findViewById(R.id.cm_version);
            selected = (RadioButton)result.findViewById(R.id.cm_version_selected);
        }

        /**
         * The date falls back in steps: modified time, then created time when that is 0, then
         * getLastModifiedDate when both are 0. Example: modified 0 and created non-zero shows the
         * created time.
         */
        void apply(final ContentInfoItem item) {
            long modifiedTime = item.getModifiedTime();
            if(modifiedTime == 0){
                modifiedTime = item.getCreatedTime();
            }
            if(modifiedTime == 0){
                modifiedTime = item.getLastModifiedDate().getTime();
            }
            // Checked state is set on every bind, so a recycled row does not keep the previous
            // item's radio state.
            selected.setChecked(item.getVersion() == selectedVersion);
            versionDate.setText(dateFormat.format(modifiedTime));
            versionText.setText(item.getVersionLabel());
        }
    }
}
