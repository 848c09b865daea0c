/*
 * Backs a scrolling list of page thumbnails for the open document, in either a single-column
 * layout or a two-up spread layout chosen by the reader options. In two-up mode an empty spacer
 * item sits at position 0, so list position p shows page p-1 and pages pair up as left/right
 * spreads after a lone first page. Binding highlights the current page (and its spread partner),
 * reports taps as page indexes to the listener, and loads each thumbnail through Picasso from a
 * URI built from the document path, page index and password. The item count follows the document's
 * page count and drops to zero when there is no document or it cannot be read.
 */
package com.allalin.pdflibrary.list;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.PDFPage;
import com.squareup.picasso.Picasso;
import com.allalin.pdflibrary.R;
import com.allalin.pdflibrary.models.TWXPdfReaderOptions;

public class TWXPageViewAdapter extends RecyclerView.Adapter<TWXPageViewAdapter.ViewHolder>  {

    /**
     * Receives tap events and any error raised while counting pages.
     */
    private final TWXPageViewListener listener;
    private final TWXPdfReaderOptions options;
    /**
     * Used as the fixed item height in pixels and as the square bound for the decoded thumbnail
     * size.
     */
    private int viewRadius;

    public TWXPageViewAdapter(TWXPageViewListener Listener, TWXPdfReaderOptions options, int radius) {
        this.listener = Listener;
        this.options = options;
        viewRadius = radius;
    }

    /**
     * Two-up types: 0 is the spacer at position 0, 1 is a left page (even positions), 2 is a right
     * page (odd positions); single-page mode always uses 3. Example: position 1 is page index 0 on
     * the right, and positions 2 and 3 are pages 1 and 2 as a left/right pair.
     */
    @Override
    public int getItemViewType(int position) {
        if(options.isTwoUp()) {
            if (position == 0) {
                return 0;
            } else if (position % 2 == 0) {
                return 1;
            } else {
                return 2;
            }
        }else {
            return 3;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        int layoutResource;
        // The spacer is a bare LinearLayout with no children, so the holder's image and number
        // views resolve to null; -1 marks that it has no constraint layout to reload.
        if(viewType == 0){
            view = new LinearLayout(parent.getContext());
            layoutResource = -1;
        }else if(viewType == 1) {
            layoutResource = R.layout.fragment_page_item_left;
            view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutResource, parent, false);
        }else if(viewType == 2) {
            layoutResource = R.layout.fragment_page_item_right;
            view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutResource, parent, false);
        }else{
            layoutResource = R.layout.fragment_page_item_center;
            view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutResource, parent, false);
        }
        // Every item, spacer included, fills the list's width and is exactly viewRadius pixels
        // tall.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewRadius));
        return new ViewHolder(view, layoutResource);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull TWXPageViewAdapter.ViewHolder holder, final int position) {
        int currentPage = options.getPage();
        int itemPosition = position;
        // Undoes the spacer offset so itemPosition is the page index; the spacer itself gets -1.
        if(options.isTwoUp()){
            itemPosition = position-1;
        }
        if(itemPosition == currentPage){
            holder.view.setBackground( new ColorDrawable(options.getFocusBackground()));
        } else if (currentPage == 0 && position == 0 && options.isTwoUp()){
            holder.view.setBackground( new ColorDrawable(options.getFocusBackground()));
        }else if (itemPosition == currentPage + 1 && itemPosition  % 2 == 0 && options.isTwoUp()){
            holder.view.setBackground( new ColorDrawable(options.getFocusBackground()));
        }else if (itemPosition == currentPage - 1 && itemPosition % 2 == 1 && options.isTwoUp()){
            holder.view.setBackground( new ColorDrawable(options.getFocusBackground()));
        }else{
            holder.view.setBackground( new ColorDrawable(Color.TRANSPARENT));
        }
        // A final copy is needed because the lambda cannot capture itemPosition, which is
        // reassigned above.
        final int pressedPosition = itemPosition;
        holder.view.setOnClickListener(view -> listener.onPagePressed(pressedPosition));
        if(holder.numberText != null) {
            // Shows the page index as a 1-based number.
            holder.numberText.setText(Integer.toString(itemPosition + 1));
        }
        if(holder.imageView != null) {
            // load page into list
            Uri.Builder builder = new Uri.Builder();
            builder.path(options.getPath());
            builder.appendQueryParameter("page", Integer.toString(itemPosition));
            builder.appendQueryParameter("password", options.getPassword());
            Uri uri = builder.build();
            // Clears the bitmap left over from this recycled holder's previous page so it does not
            // show while the new thumbnail loads.
            holder.imageView.setImageBitmap(null);

            // A square ratio is the fallback when the page size cannot be read.
            double pageWidth = viewRadius;
            double pageHeight = viewRadius;
            try {
                PDFPage page = options.getDoc().getPage(itemPosition);
                pageWidth = page.getWidth();
                pageHeight = page.getHeight();
            } catch (PDFException e) {
                e.printStackTrace();
            }

            ConstraintSet constraints = new ConstraintSet();
            // Reloads the constraints from the item's own layout resource so only the image's
            // dimension ratio differs from the inflated layout; they are applied after the load
            // request is queued.
            constraints.load(holder.view.getContext(), holder.constraintSet);
            // The ratio string is width:height, so the image slot takes the page's proportions.
            constraints.setDimensionRatio(holder.imageView.getId(), pageWidth + ":" + (int)pageHeight);

            // RGB_565 uses two bytes per pixel instead of four, and centerInside keeps the whole
            // page inside the viewRadius square without cropping.
            Picasso.get().load(uri).config(Bitmap.Config.RGB_565)
                    .resize(viewRadius,viewRadius).centerInside()
                    .into(holder.imageView);

            ((ConstraintLayout) holder.view).setConstraintSet(constraints);
        }
    }

    @Override
    public int getItemCount() {
        if (options.getDoc() == null) {
            return 0;
        }
        try {
            if(options.isTwoUp()) {
                // The extra item is the leading spacer.
                return options.getDoc().getPageCount() + 1;
            }else{
                return options.getDoc().getPageCount();
            }
        } catch (PDFException error) {
            // Counting failures are passed to the listener and the list is shown empty.
            listener.onPDFError(error);
            return 0;
        }
    }

    public interface TWXPageViewListener {
        void onPagePressed(int page);
        void onPDFError(PDFException error);
    }

    /**
     * In the spacer holder imageView, numberText and progressBar are null, and constraintSet holds
     * -1.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final View view;
        final ImageView imageView;
        final TextView numberText;
        final ProgressBar progressBar;
        @LayoutRes
        final int constraintSet;

        ViewHolder(View view, int constraintSet) {
            super(view);
            this.view = view;
            imageView = view.findViewById(R.id.imageView);
            numberText = view.findViewById(R.id.page_number);
            progressBar = view.findViewById(R.id.progressBar);
            this.constraintSet = constraintSet;
        }
    }
}
