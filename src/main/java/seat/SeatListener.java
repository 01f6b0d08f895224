package seat;

/**
 * What a mic seat asks of the voice room that holds it: the room's data and the viewer's place in
 * it, and taking seat micNum.
 */
public interface SeatListener {
    /**
     * Asks the room to put the viewer on seat micNum.
     */
    void applyMic(int micNum);

    /** The viewer's standing in the room: 2 owner, 1 manager, 0 audience. */
    int getRoomState();

    /** The room as last loaded (a FamilyVoiceRoomP), null before it is. */
    Object getRoomData();

    boolean isRoomOwner();

    /**
     * Whether the viewer already holds a seat in this room.
     */
    boolean isOnMic();
}
