/*
 * Shows records in a RecyclerView, titling each row with a date-time built from its numeric file
 * name, and passes a tapped row's file path to the listener given at construction. Binding,
 * counting and the click handler all read the one items list, so its order decides which path a
 * tap reports. insertItem and addItem change the list first and then notify the adapter.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.Ids;
import app.resources2.ResourceIds;
import app.bp.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ItemViewHolder> {

    private OnItemClickListener listener;

    /**
     * Returns the backing list itself, so changes made through it are not reported by any notify
     * call.
     */
    public List<Item> getItems() {
        return items;
    }

    private List<Item> items = new ArrayList<>();

    public RecordAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void insertItem(int pos, Item item) {
        // pos must lie between 0 and the current size, or ArrayList.add throws
        // IndexOutOfBoundsException.
        items.add(pos, item);
        notifyItemInserted(pos);
    }

    public void addItem(Item item) {
        items.add(item);
        // The appended item sits at the last index: a size of 3 after adding gives pos 2.
        int pos = items.size() - 1;
        notifyItemInserted(pos);
    }


    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Item item = items.get(position);
        // The file name without ".jpg" must be a plain number, so "12345.jpg" gives 12345; any
        // other text makes Long.valueOf throw NumberFormatException.
        holder.title.setText(DateFormatter.INSTANCE.formatDateTime(holder.title.getContext().getApplicationContext(),
                Long.valueOf(item.getFileName().replace(".jpg", "").trim())));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(Ids.item_record, parent, false);
        return new ItemViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(String filePath);
    }

    public static class Item {
        public  String fileName;
        public String filePath;

        public Item(String fileName, String filePath) {
            this.fileName = fileName;
            this.filePath = filePath;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }

    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(ResourceIds.item_title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item at the holder's adapter position when the tap happens, so the
                    // path comes from the list as it stands then.
                    listener.onItemClick(items.get(getAdapterPosition()).getFilePath());
                }
            });
        }
    }
}
