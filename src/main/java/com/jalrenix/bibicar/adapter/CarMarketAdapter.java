/*
 * Binds car series rows with a name and either a cover image or a local video. Each video is saved
 * under a file name taken from a digest of its URL. Until that file exists, a download starts and
 * the cover is shown. Once it exists, only the row at adapter position 1 plays it with media
 * controls.
 */
package com.jalrenix.bibicar.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrenix.bibicar.BaseApplication;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.bean.CarSeriesBean;
import com.jalrenix.bibicar.http.OkHttpClientManager;
import com.jalrenix.bibicar.utils.Utils;

import java.io.File;

public class CarMarketAdapter extends BaseQuickAdapter<CarSeriesBean, BaseViewHolder> {

    private Context mContext;

    public CarMarketAdapter(Context context) {
        super(R.layout.item_car_market);
        this.mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, CarSeriesBean item) {
        helper.setText(R.id.tv_car_name, item.getSeries_name()).addOnClickListener(R.id.rl);
        final VideoView videoView = helper.getView(R.id.player);
        final ImageView imgView = helper.getView(R.id.iv_car_photo);
        // Digesting the URL bytes gives one fixed file name for each video URL, so later binds
        // find the same file.
        File file = new File(Utils.getSaveFilePath(BaseApplication.getAppContext(),
                Utils.getMessageDigest(item.getSeries_video().getBytes())));
        if (!file.exists()) {
            // The download runs with a null callback, so this row keeps its cover; the video shows
            // on a later bind after the file exists.
            OkHttpClientManager.getInstance().downloadAsyn(item.getSeries_video(), file, null);
            imgView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            Utils.loadImage(0, item.getSeries_video_img(), imgView);
        } else {
            if (helper.getAdapterPosition() == 1) {
                // INVISIBLE keeps the cover's layout space while the video plays, unlike the GONE
                // used in the other cases.
                imgView.setVisibility(View.INVISIBLE);
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoURI(Uri.fromFile(file));
                MediaController mediaController = new MediaController(mContext);
                videoView.setMediaController(mediaController);
                videoView.start();
            } else {
                imgView.setVisibility(View.VISIBLE);
                Utils.loadImage(0, item.getSeries_video_img(), imgView);
                videoView.setVisibility(View.GONE);
            }
        }
    }
}
