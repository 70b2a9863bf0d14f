/*
 * Loads images into ImageView widgets with Picasso from a URL string or a drawable resource id,
 * doing nothing when the view is null and skipping the load when MStringUtils.isNullOrEmpty
 * reports the source as empty.
 */
package com.fenteria.fenteria.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoUtils {

    /**
     * Unlike the other methods, this one also sets visibility: a non-empty URL queues the load and
     * shows the view, while an empty or null URL makes it INVISIBLE, which keeps its layout space
     * instead of collapsing it.
     */
    public static void setImageAmway(Context context, ImageView mImbIcon, String img) {

        if (mImbIcon != null) {
            if (!MStringUtils.isNullOrEmpty(img)) {
                Picasso.with(context).load(img).into(mImbIcon);
                MViewUtils.setVisibiVISIBLE(mImbIcon);
            } else {
                MViewUtils.setVisibiINVISIBLE(mImbIcon);
            }
        }
    }

    public static void setImageAmwayBtn(Context context, ImageView mImbIcon, int img) {
        if (mImbIcon != null) {
            if (!MStringUtils.isNullOrEmpty(img)) {
                Picasso.with(context).load(img).into(mImbIcon);
            }
        }
    }

    public static void setImage(Context context, ImageView mImbIcon, String img) {
        if (mImbIcon != null) {
            if (!MStringUtils.isNullOrEmpty(img)) {
                Picasso.with(context).load(img).into(mImbIcon);
            }
        }
    }

    //加载占位图
    public static void setImage(Context context, ImageView mImbIcon, String img, int resId) {
        // resId is used both while the URL is loading and when the load fails. With an empty URL
        // nothing changes, so the view keeps whatever it showed before.
        if (mImbIcon != null) {
            if (!MStringUtils.isNullOrEmpty(img)) {
                //这里两个参数，该图片没有下载下来的时候，替代ImageView。
                Picasso.with(context)
                        .load(img)
                        .placeholder(resId)//占位符
                        .error(resId)
                        .into(mImbIcon);
            }
        }
    }

    public static void setImage(Context context, ImageView mImbIcon, int resId) {
        if (mImbIcon != null) {
            if (!MStringUtils.isNullOrEmpty(resId)) {
                Picasso.with(context).load(resId).into(mImbIcon);
            }
        }
    }
}
