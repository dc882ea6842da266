// Stands in for generated code: the merged mapper that the data-binding compiler writes for the
// app and that DataBindingUtil instantiates. It adds the app's mapper; MergedDataBinderMapper then
// adds the mappers that one names in collectDependencies().
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.callerix.android.shopping.DataBinderMapperImpl());
  }
}
