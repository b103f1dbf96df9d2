/*
 * Binds a list of ChatMessage items to inflated message_row views. Each holder looks up the row
 * layout and its text view once, and binding sets the row's gravity and the text's background from
 * the sent flag. The adapter keeps the caller's list as given; setMessages swaps it and redraws
 * every row.
 */
package app.game.core.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.game.core.model.ChatMessage;
import app.ids.ViewIds;

import com.rennelix.rockpaperscissorsonline.R;

import java.util.ArrayList;

/**
 * Lists a lobby's chat: this player's messages on the right, the other player's on the left.
 */
public final class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    public ArrayList<ChatMessage> messages;

    public MessageAdapter(ArrayList<ChatMessage> messages) {
        this.messages = messages;
    }

    public void setMessages(ArrayList<ChatMessage> messages) {
        this.messages = messages;
        // notifyDataSetChanged rebinds every visible row, since no finer change is known.
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        ChatMessage message = messages.get(position);
        // Gravity END pushes this player's rows to the right edge and START keeps received ones on
        // the left. Both cases are set explicitly because a recycled holder keeps the previous
        // row's values.
        holder.row.setGravity(message.sent ? Gravity.END : Gravity.START);
        holder.text.setBackgroundResource(message.sent ? R.color.sent_message : R.color.received_message);
        holder.text.setText(message.text);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static final class MessageViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final TextView text;

        MessageViewHolder(View view) {
            super(view);
            row = view.findViewById(ViewIds.message_linear_layout);
            text = view.findViewById(ViewIds.message_text_view);
        }
    }
}
