/*
 * Builds its rows once, in the constructor, by filtering the shared path list through
 * Commons.getFileType, so URLs added to that list later only show up in a newly made adapter. Each
 * row shows a title derived from the URL's last path segment, plus the URL itself. Its button
 * passes that row's model, the activity and the handler into a new DialogRename, shown on the
 * activity's fragment manager.
 */
package com.bramerel.vault.calculator.all_downloader.adapter;

import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.all_downloader.downloader_models.DownloadableModel;
import com.bramerel.vault.calculator.all_downloader.downloader_models.FileType;
import com.bramerel.vault.calculator.all_downloader.downloader_utils.Commons;
import com.bramerel.vault.calculator.all_downloader.popups.DialogRename;
import com.bramerel.vault.calculator.browser.realBrowser.browserViews.BrowserCustomWebView;

import java.util.ArrayList;

/**
 * The media files of one kind found on the page shown (BrowserCustomWebView.stringArrayListPath),
 * each with a download button that opens DialogRename; the handler goes on to that dialog.
 */
public class ResultHolderAdapter extends RecyclerView.Adapter<ResultHolderAdapter.ViewHolder> {

    private final FragmentActivity activity;
    private final Handler handler;
    private final ArrayList<DownloadableModel> results = new ArrayList<>();

    public ResultHolderAdapter(FileType fileType, FragmentActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        for (String url : BrowserCustomWebView.stringArrayListPath) {
            // A URL with no media extension gives null, which never equals fileType, so it is
            // skipped; a URL listed twice in the shared list appears twice here.
            if (Commons.getFileType(url) == fileType) {
                results.add(new DownloadableModel(titleOf(url), url, fileType));
            }
        }
    }

    /** The file name of the URL without its extension: ".../clip.mp4?x=1" gives "clip". */
    private static String titleOf(String url) {
        // getLastPathSegment leaves out the query, so "?x=1" never reaches the name; a URL with no
        // path gives null and then an empty title.
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return "";
        }
        // Only the last dot is cut: "a.b.mp4" gives "a.b", and a name without a dot stays whole.
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DownloadableModel result = results.get(position);
        holder.title.setText(result.getTitle());
        holder.url.setText(result.getURL());
        // The listener captures this position's model, so a recycled holder gets a fresh listener
        // for its new row on every bind.
        holder.download.setOnClickListener(v -> DialogRename.newInstance(R.layout.dialog_rename, activity, result, handler)
                .show(activity.getSupportFragmentManager(), "DialogRename"));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, url;
        public View download;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder; onBindViewHolder reuses these references instead of
            // searching the row again.
            title = itemView.findViewById(R.id.result_title);
            url = itemView.findViewById(R.id.result_url);
            download = itemView.findViewById(R.id.result_download);
        }
    }
}
