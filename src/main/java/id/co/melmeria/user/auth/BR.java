/*
 * Integer ids for the binding variables, one constant per variable name, running from 0 for _all
 * up to 16 with no gaps. DataBinderMapperImpl uses these ids as keys when it turns an id back into
 * its name.
 */
package id.co.melmeria.user.auth;

public class BR
{
    public static final int _all = 0;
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
