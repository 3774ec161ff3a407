/*
 * Abstract binding base whose constructor stores the title TextView that a subclass passes in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBinding extends ViewDataBinding {

    /**
     * Set once in the constructor, from the second view argument.
     */
    public final TextView titleText;

    public ImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView image
            , TextView titleText
    ) {
            super(_bindingComponent, _root, _localFieldCount);
            this.titleText = titleText;
    }
}
