/*
 * Builds tile-style cards from a title, subtitle, icon, base colour and optional click action.
 * Each card is inflated from a layout, sized for a grid and attached to the given parent before it
 * is returned. createCard is the unlabelled shortcut, and createLabeledCard does all the work. It
 * derives a darker background tint and a lighter icon and title colour from one colour resource.
 */
package app.ui2;

import app.screen.BitmapUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.zenvotro.nicev.NiceRoundLabel;
import com.iafsawii.qualera.R;

/**
 * Factory class which produces cards given the title, color, icon etc.
 * */
public class CardFactory {
    /**
     * Adapts the click listener to the caller's Runnable; the clicked view is not used.
     */
    private static void runClick(Runnable runnable, View v) {
        runnable.run();
    }

    public View createCard(ViewGroup parent, String title, String subtitle, int drawable, int backColor, Runnable action) {
        return createLabeledCard(parent, title, subtitle, drawable, backColor, false, action);
    }

    public View createLabeledCard(ViewGroup parent, String title, String subtitle, int drawable, int backColor, boolean showLabel, Runnable action) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // A width of zero with the column weight of 1 below makes the grid share the row width
        // equally among cards instead of using each card's measured width.
        params.width = 0;
        // Height and margins are dp values converted to pixels: at density 2.0 the card is 340 px
        // tall with 12 px margins on every side.
        params.height = (int) (170 * context.getResources().getDisplayMetrics().density);
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        params.setMargins(padding, padding, padding, padding);
        View cardView = inflater.inflate(R.layout.card_cost, parent, false);
        RelativeLayout cardContainer = cardView.findViewById(R.id.card_container);
        NiceRoundLabel label = cardView.findViewById(R.id.button_add_cart);
        // This only forces the label visible; when showLabel is false the layout's own visibility
        // is left as it is.
        if (showLabel) {
            label.setVisibility(View.VISIBLE);
        }
        int baseColor = ContextCompat.getColor(context, backColor);
        // Both shades come from the one colour resource, so they stay in the same hue: the
        // background gets the darkened tone, and the icon tint and title text get the lightened
        // one.
        int darkColor = BitmapUtils.darken(baseColor, 0.6);
        int mainColor = BitmapUtils.lighten(baseColor, 0.2);
        BitmapUtils.applyTint(cardContainer.getBackground(), darkColor);
        ImageView imageView = cardView.findViewById(R.id.image_view);
        imageView.setImageResource(drawable);
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(mainColor));
        TextView titleView = cardView.findViewById(R.id.title_text);
        titleView.setText(title);
        titleView.setTextColor(mainColor);
        TextView purposeView = cardView.findViewById(R.id.text_purpose);
        purposeView.setText(subtitle);
        // The card is attached here, so callers must not add the returned view to another parent.
        parent.addView(cardView, params);

        // add click listener for it
        if (action != null) {
            // Without an action the card gets no click listener at all.
            cardView.setOnClickListener(v -> runClick(action, v));
        }
        return cardView;
    }
}
