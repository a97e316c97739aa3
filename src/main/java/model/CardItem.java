package model;

import java.util.Objects;

/**
 * A card as a list shows it: its palette, whether it is the selected one, and whether it may be
 * deleted.
 */
public class CardItem {

    public final CardInfo info;
    public final boolean selected;
    public final boolean deletable;

    public CardItem(CardInfo info, boolean selected, boolean deletable) {
        this.info = info;
        this.selected = selected;
        this.deletable = deletable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CardItem)) return false;
        CardItem other = (CardItem) o;
        return selected == other.selected && deletable == other.deletable && Objects.equals(info, other.info);
    }

    @Override
    public int hashCode() {
        return Objects.hash(info, selected, deletable);
    }
}
