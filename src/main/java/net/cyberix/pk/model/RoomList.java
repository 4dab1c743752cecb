package net.cyberix.pk.model;

import java.util.ArrayList;
import java.util.List;

import net.cyberix.pk.draw.RoomInfo;

/**
 * The rooms of the chosen game, as the server lists them (836).
 */
public final class RoomList {
	public short roomNum;
	public List<RoomInfo> rooms = new ArrayList<RoomInfo>();
}
