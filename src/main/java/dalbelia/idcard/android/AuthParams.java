package dalbelia.idcard.android;

/**
 * What the scanner's licence check (AuthService.AuthBinder.authenticate) is given: the paths of
 * the date, licence and product version files, the device code, the card type, the serial
 * number and the licence server.
 */
public class AuthParams {
    public String datefile;
    public String devcode;
    public String authfile;
    public String productversionfile;
    public String idtype;
    public String sn;
    public String server;
}
