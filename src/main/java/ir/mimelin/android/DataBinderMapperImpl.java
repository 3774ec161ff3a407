/*
 * Maps eleven layout resources to their binding classes for the androidx data binding framework,
 * and answers the reverse and naming lookups it asks for. getDataBinder turns a layout id into a
 * local index through INTERNAL_LAYOUT_IDS, checks the root view's tag string, then constructs the
 * matching binding. getLayoutId goes the other way, from a tag string to a layout id, and
 * convertBrIdToString turns a binding variable id into its name. All lookup tables are static and
 * filled once, so every instance shares them and holds no state of its own.
 */
package ir.mimelin.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.AvatarBinding;
import app.ui.binding.CardFormBinding;
import app.ui.binding.EditFormBinding;
import app.ui.binding.EmptyStateRefreshBinding;
import app.ui.binding.GuidedListItemBinding;
import app.ui.binding.ImageTextItemBinding;
import app.ui.binding.ListItemBinding;
import app.ui.binding.MotionToolbarFragmentBinding;
import app.ui.binding.ProfileFragmentBinding;
import app.ui.binding.VideoPlayerBinding;
import app.ui.binding.VoicePlayerBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keys are layout resource ids and values are the local indexes 1 to 11 used by the switch in
     * getDataBinder. SparseIntArray.get yields 0 for a missing key, which is why 0 means a layout
     * this mapper does not know.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_IDS = new SparseIntArray(11);

    static {
        INTERNAL_LAYOUT_IDS.put(R.layout.activity_full_screen_video, 1);
        INTERNAL_LAYOUT_IDS.put(R.layout.activity_set_pass, 2);
        INTERNAL_LAYOUT_IDS.put(R.layout.activity_show_message, 3);
        INTERNAL_LAYOUT_IDS.put(R.layout.fragment_money_transfer_finalize, 4);
        INTERNAL_LAYOUT_IDS.put(R.layout.fragment_money_transfer_initiate, 5);
        INTERNAL_LAYOUT_IDS.put(R.layout.fragment_reason_of_refund, 6);
        INTERNAL_LAYOUT_IDS.put(R.layout.item_bank_cover, 7);
        INTERNAL_LAYOUT_IDS.put(R.layout.list_fragment_view, 8);
        INTERNAL_LAYOUT_IDS.put(R.layout.main_toolbar, 9);
        INTERNAL_LAYOUT_IDS.put(R.layout.slider_item_container, 10);
        INTERNAL_LAYOUT_IDS.put(R.layout.view_tabed_activity, 11);
    }

    /**
     * Lists one further mapper, the androidx base-adapters mapper, so the data binding framework
     * can also consult it for layouts and ids not known here.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: R.layout.item_bank_cover gives 7, and a view tagged "layout/item_bank_cover_0"
        // then yields an ImageTextItemBinding; a layout id not in the table gives 0, skips the
        // block and returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_IDS.get(layoutId);
        if (localizedLayoutId > 0) {
            // The root view's tag must be present and must equal the expected tag string for its
            // layout; a missing tag throws a RuntimeException, and a different tag throws an
            // IllegalArgumentException naming the layout.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case pairs one layout with one binding class; a new layout needs its table
            // entry, a case here and an InnerLayoutIdLookup entry together, so that both lookup
            // directions agree.
            switch (localizedLayoutId) {
                case 1: {
                    if ("layout/activity_full_screen_video_0".equals(tag)) {
                        return new VideoPlayerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_full_screen_video is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/activity_set_pass_0".equals(tag)) {
                        return new ListItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_set_pass is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/activity_show_message_0".equals(tag)) {
                        return new VoicePlayerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_show_message is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/fragment_money_transfer_finalize_0".equals(tag)) {
                        return new CardFormBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_money_transfer_finalize is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/fragment_money_transfer_initiate_0".equals(tag)) {
                        return new EditFormBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_money_transfer_initiate is invalid. Received: " + tag);
                }
                case 6: {
                    if ("layout/fragment_reason_of_refund_0".equals(tag)) {
                        return new GuidedListItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_reason_of_refund is invalid. Received: " + tag);
                }
                case 7: {
                    if ("layout/item_bank_cover_0".equals(tag)) {
                        return new ImageTextItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_bank_cover is invalid. Received: " + tag);
                }
                case 8: {
                    if ("layout/list_fragment_view_0".equals(tag)) {
                        return new EmptyStateRefreshBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_fragment_view is invalid. Received: " + tag);
                }
                case 9: {
                    if ("layout/main_toolbar_0".equals(tag)) {
                        return new ProfileFragmentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for main_toolbar is invalid. Received: " + tag);
                }
                case 10: {
                    if ("layout/slider_item_container_0".equals(tag)) {
                        return new AvatarBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for slider_item_container is invalid. Received: " + tag);
                }
                case 11: {
                    if ("layout/view_tabed_activity_0".equals(tag)) {
                        return new MotionToolbarFragmentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_tabed_activity is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids this mapper does not own.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, so views[0] below is always
        // present.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_IDS.get(layoutId);
        // For a known layout the first view still needs a tag, or a RuntimeException is thrown; no
        // binding is built from the array, and the method returns null.
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Unknown or null tags give 0, the "not a binding layout" answer.
        if (tag == null) {
            return 0;
        }
        // Matches the exact string, so "layout/main_toolbar_0" gives R.layout.main_toolbar; the
        // null check before unboxing keeps an unknown tag from throwing.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns the variable name for a BR id, or null for an id not in the table, as
        // SparseArray.get does for a missing key.
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * As a nested holder class, its table is built when the class is first used, which is the
     * first convertBrIdToString call.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(BR._all, "_all");
            sKeys.put(BR.presenter, "presenter");
        }
    }

    /**
     * Reverses the tag checks in getDataBinder, keyed by the same eleven tag strings, and is
     * filled once when getLayoutId first uses it.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

        static {
            sKeys.put("layout/activity_full_screen_video_0", R.layout.activity_full_screen_video);
            sKeys.put("layout/activity_set_pass_0", R.layout.activity_set_pass);
            sKeys.put("layout/activity_show_message_0", R.layout.activity_show_message);
            sKeys.put("layout/fragment_money_transfer_finalize_0", R.layout.fragment_money_transfer_finalize);
            sKeys.put("layout/fragment_money_transfer_initiate_0", R.layout.fragment_money_transfer_initiate);
            sKeys.put("layout/fragment_reason_of_refund_0", R.layout.fragment_reason_of_refund);
            sKeys.put("layout/item_bank_cover_0", R.layout.item_bank_cover);
            sKeys.put("layout/list_fragment_view_0", R.layout.list_fragment_view);
            sKeys.put("layout/main_toolbar_0", R.layout.main_toolbar);
            sKeys.put("layout/slider_item_container_0", R.layout.slider_item_container);
            sKeys.put("layout/view_tabed_activity_0", R.layout.view_tabed_activity);
        }
    }
}
