package renritra;

/** Stands in for cardview's CardViewDelegate interface: the card a CardBackgroundImpl works on. */
public interface CardHost {
}
