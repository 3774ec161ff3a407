/*
 * Base for bindings made of one ImageView plus a SliderPresenter variable; AvatarBinding sets
 * presenter in setVariable() and reads it in executeBindings().
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import app.slider.presenter.SliderPresenter;

public abstract class SingleImageBinding extends ViewDataBinding {

    public SliderPresenter presenter;

    @androidx.annotation.NonNull
    public final ImageView avatarImage;

    public SingleImageBinding(Object label, View root, int localFieldCount, ImageView image) {
        super(label, root, localFieldCount);
        this.avatarImage = image;
    }
}
