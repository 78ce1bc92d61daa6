package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * ARouter's root of the "album" group, written as its annotation processor writes it for the
 * {@code @Route} paths of the album module (the processor does not run in this build).
 */
public class ARouter$$Root$$album implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("album", ARouter$$Group$$album.class);
  }
}
