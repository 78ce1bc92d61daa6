package androidx.databinding;

/**
 * The app's merged data-binding mapper, which DataBindingUtil loads by this name: it adds every
 * module mapper (each brings its own dependencies).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    addMapper(new com.obtara.common.DataBinderMapperImpl());
    addMapper(new com.obtara.widget.DataBinderMapperImpl());
    addMapper(new com.obtara.net.DataBinderMapperImpl());
    addMapper(new com.obtara.album.DataBinderMapperImpl());
    addMapper(new com.gardarex.base.DataBinderMapperImpl());
    addMapper(new com.gardarex.camera.DataBinderMapperImpl());
    addMapper(new com.ralmetro.album.DataBinderMapperImpl());
  }
}
