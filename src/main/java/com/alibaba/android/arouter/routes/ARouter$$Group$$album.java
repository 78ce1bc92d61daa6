package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralmetro.activity.retouch.AIRetouchActivity;
import com.ralmetro.grid.PhotoListActivity;
import com.ralmetro.preview.PhotoPreviewActivity;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * ARouter's "album" group: the {@code @Route} activities of the album module, written as the
 * annotation processor writes them (the processor does not run in this build).
 */
public class ARouter$$Group$$album implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/album/activity_ai_retouch", RouteMeta.build(RouteType.ACTIVITY, AIRetouchActivity.class, "/album/activity_ai_retouch", "album", null, -1, -2147483648));
    atlas.put("/album/activity_photo_list", RouteMeta.build(RouteType.ACTIVITY, PhotoListActivity.class, "/album/activity_photo_list", "album", null, -1, -2147483648));
    atlas.put("/album/activity_photo_preview", RouteMeta.build(RouteType.ACTIVITY, PhotoPreviewActivity.class, "/album/activity_photo_preview", "album", null, -1, -2147483648));
  }
}
