package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil instantiates by this name (what the data-binding
 * compiler would generate): it resolves the layouts of ir.mimelin.android.DataBinderMapperImpl
 * and, through its dependencies, those of the base-adapters library.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new ir.mimelin.android.DataBinderMapperImpl());
    }
}
