package net.cyberix.pk.model;

import java.util.ArrayList;
import java.util.List;

import net.cyberix.pk.draw.SeatInfo;

/**
 * The rooms of the chosen game, as the server lists them (836).
 */
public final class RoomList {
	public short roomNum;
	public List<SeatInfo> rooms = new ArrayList<SeatInfo>();
}
