package org.jetbrains.ankox;

/**
 * A generated class to help track the names of fields in a data class used
 * for two-way ViewModel binding. Each field which is part of binding within
 * the layout file and can change will have an entry in this class.
 */
public class BR {
    /**
     * Zero is reserved to mean that every bound property changed. The other ids follow the
     * alphabetical order of their names.
     */
    public static final int _all = 0;

    /**
     * Each value must stay unique, because bindings tell their variables apart by these ids.
     */
    public static final int bandViewModel = 1;

    public static final int bayarViewModel = 2;

    public static final int bpViewModel = 3;

    public static final int createRoomViewModel = 4;

    public static final int detailRoomViewModel = 5;

    public static final int homevm = 6;

    public static final int hrViewModel = 7;

    public static final int irvm = 8;

    public static final int pairingvm = 9;

    public static final int pvm = 10;

    public static final int sleepViewModel = 11;

    public static final int sleeptrackingvm = 12;

    public static final int trackingvm = 13;

    public static final int viewModel = 14;

    public static final int vm = 15;

    public static final int wifivm = 16;
}
