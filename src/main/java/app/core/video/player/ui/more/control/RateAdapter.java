/*
 * Binds RateItems into single-TextView rows; the constructor attaches the adapter and a vertical
 * layout manager to the given RecyclerView. A row shows as selected when its rate equals the
 * stored rate exactly. A click stores the new rate, rebinds all rows, then forwards the item to
 * the MoreController if one is set. Every setter that changes what is shown calls
 * notifyDataSetChanged.
 */
package app.core.video.player.ui.more.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.videodownload.R;

import java.util.List;

import app.core.video.player.ui.more.model.RateItem;

/**
 * The speed list of the rate dialog. It attaches itself to the given list, marks the current
 * rate, and hands a pick to the MoreController; while loading, picks are ignored.
 */
public class RateAdapter extends RecyclerView.Adapter<RateAdapter.Holder> {

    private List<RateItem> rates;
    /**
     * Starts at 1f, so the 1x row shows as selected until setRate gives the real speed.
     */
    private float rate = 1f;
    private boolean loading;
    private Context context;
    private MoreController moreController;

    public RateAdapter(RecyclerView recyclerView, List<RateItem> rates) {
        this.rates = rates;
        // This context inflates the rows and formats their labels; setContext can replace it
        // later.
        context = recyclerView.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(this);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMoreController(MoreController moreController) {
        this.moreController = moreController;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public List<RateItem> getRates() {
        return rates;
    }

    public void setRates(List<RateItem> rates) {
        this.rates = rates;
        notifyDataSetChanged();
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setRates(null) clears the list instead of throwing.
        return rates == null ? 0 : rates.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder((TextView) LayoutInflater.from(context).inflate(R.layout.item_video_rate, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RateItem item = rates.get(position);
        // String.valueOf prints 0.75f as "0.75" and 2f as "2.0"; that text fills the format string
        // from resources.
        holder.text.setText(context.getString(R.string.video_rate_format, String.valueOf(item.getRate())));
        // Exact float equality works because both values come from the same float literals. For
        // example, setRate(1.25f) matches RateItem(1.25f).
        holder.text.setSelected(item.getRate() == rate);
        holder.text.setEnabled(!loading);
        holder.text.setOnClickListener(v -> {
            // Checked again when the click happens, so a pick made while loading changes neither
            // the mark nor the controller.
            if (loading) {
                return;
            }
            // The mark moves before the controller is told, and it moves even when no controller
            // is set.
            setRate(item.getRate());
            if (moreController != null) {
                moreController.onRateSelected(item);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
