package videoeditor.vlogeditor.youtubevlog.vlogstar.ad;

/**
 * Lazily created stateless singleton; the first getInstance call creates it.
 */
public class ChargeMangement {

    private static ChargeMangement chargeMangement;

    public static ChargeMangement getInstance(){
        if(chargeMangement==null){
            chargeMangement=new ChargeMangement();
        }
        return chargeMangement;
    }


}
