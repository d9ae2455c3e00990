/**
 * A rectangle that collision tests fill in and offset in place.
 */
public class CollisionBox {

	public int x;
	public int y;
	public int width;
	public int height;

	/**
	 * Returns an array of count boxes, keeping those of boxes, which may be null.
	 */
	public static CollisionBox[] createArray(CollisionBox[] boxes, int count) {
		CollisionBox[] array = new CollisionBox[count];
		for (int i = 0; i < count; i++) {
			array[i] = boxes != null && i < boxes.length ? boxes[i] : new CollisionBox();
		}
		return array;
	}

	/**
	 * Boxes that only share an edge do not intersect.
	 */
	public boolean intersects(CollisionBox other) {
		return x < other.x + other.width && other.x < x + width && y < other.y + other.height
				&& other.y < y + height;
	}
}
