package RalneVan.JYouTube;

import DataTree.DataTree;
import DataTree.Html2DataTree;
import DataTree.TreeNode;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Scrapes one watch page by scanning its parsed HTML tree for fixed markup prefixes; the info
 * fields stay null until obtainInfo runs and finds their markers.
 */
public class YouTubeClip {

    private String url;
    private String name;
    private String stream;
    private final String STREAMID="\"t\": \"";
    
    private final String RATINGID="<button class=\"master-sprite ratingL ratingL-";
    private final String VOTESID="<span class=\"smallText\">";
    
    private final String USERID="<a href=\"/user/";
    private final String STATSID="<div id=\"watch-channel-stats\">";
    private final String DATEID="<span class=\"watch-video-added post-date\">";
    private final String VIEWSID="<span id=\"watch-view-count\">";
    
    private String img;
    private String rating;
    private String votes;
    private String user;
    private String date;
    private String views;
    
    private BufferedImage image;
        
    public YouTubeClip(String url, String name, String img) {
        
        this.url=url;
        this.name=name;
        this.stream=null;
        this.img=img;
        this.image=null;
    }

    /**
     * Devuelvo la URL donde esta la informacion de este video
     * @return la URL
     */
    public String getUrl() {
            return url;
    }

    /**
     * Devuelvo el Nombre del video
     * @return el Nombre
     */
    public String getName() {
            return name;
    }
    
    /**
     * Devuelvo la URL de la imagen en la web - para la URL del stream hay que 
     * llamar a obtainInfo y despues a getStreamUrl();
     * @return la URL
     */
    public String getImg() {
    	return this.img;
    }
    
    /**
     * Devuelvo la valoracion del video como un string
     * @return la valoracion
     */
    public String getRating() {
    	return this.rating;
    }
    
    /**
     * Devuelvo el numero de votos que han votado esta valoracion
     * @return
     */
    public String getVotes() {
    	return this.votes;
    }
    
    /**
     * Devuelve el nombre del usuario que sube el video
     * @return
     */
    public String getUser() {
    	return this.user;
    }
    
    /**
     * Devuelve la fecha en la que se subio
     * @return
     */
    public String getDate() {
    	return this.date;
    }
    
    /**
     * Devuelve el numero de visualizaciones de este video
     * @return
     */
    public String getViews() {
    	return this.views;
    }

    /**
     * Devuelvo la URL del stream del video; si aun no se ha obtenido
     * se llama a obtainInfo (puede devolver nulo si no se encuentra)
     * @return la URL
     */
    public String getStreamUrl() {
            
        // A null stream makes this refetch the page on every call, so a page with no stream marker
        // is parsed again each time.
        if(stream==null)obtainInfo();
        return stream;
    }
    
    /**
     * Devuelvo la imagen de portada (usa imageIo) 
     * devuelve nulo si no se ha leido la imagen (etc...)
     * @return la imagen
     */
    public BufferedImage getImage() {
    	
        return image;
    }

    /**
     * Compruebo si es igual (la URL debe ser la misma)
     * @param e el objeto con el que comparo
     * @return si es igual o no
     */
    @Override
    public boolean equals(Object e) {
            
        if(!(e instanceof YouTubeClip))return false;
        // Two clips are equal only when their URLs match exactly, case included; hashCode is not
        // overridden, so equal clips can land in different hash buckets.
        return ((YouTubeClip)e).getUrl().compareTo(url)==0;
    }
    
    /**
     * Devuelve true si se ha obtenido ya la informacion
     * @return
     */
    public boolean isInfoObtained() {
        // Only the stream marks the info as read; rating, user, date or views can be found while
        // this still returns false.
        return stream!=null;
    }

    /**
     * Obtengo la informacion del video, es decir obtengo la URL del stream
     * nombre etc etc (tardara bastante a si que habra que llamarlo
     * desde un hilo)
     */
    public void obtainInfo() {
    	
        // Once a stream is found the page is never parsed again, so later calls keep the first
        // values.
        if(stream!=null)return;
        
        try {
        	// A failed or malformed image read is swallowed and leaves image null; the page is
        	// still parsed afterwards.
        	if(image==null)image = ImageIO.read(new URL(img));
        } catch(Exception e) {}
        
        DataTree db=Html2DataTree.parseHtml(url);
        
        if(db!=null) {
            
            for(int x=0;x<db.size();x++) {
                
                if(((String)db.get(x).getElement()).contains(STREAMID)) {
                    
                    String s=((String)db.get(x).getElement()).substring(((String)db.get(x).getElement()).
                    indexOf(STREAMID)+STREAMID.length());
                    int qi=s.indexOf('"');
                    // qi>0 rejects an empty token: with the quote right after the marker there is
                    // nothing to put in t=.
                    if(qi>0) {
                        String id=s.substring(0, qi);
                        // Assumes url begins with the watch prefix, for example
                        // "...watch?v=WVsUcs9xToY" gives video_id=WVsUcs9xToY; a shorter url
                        // throws here and nothing catches it.
                        stream="http://www.youtube.com/get_video.php?video_id="+url.
                            substring("http://www.youtube.com/watch?v=".length())+
                            "&t="+id;
                    }
                    
                }
                
                //ESTO INDICA EL RATING PERO LUEGO ES LEEIDO
                if(((String)db.get(x).getElement()).startsWith(RATINGID)) {
                    
                    String s=((String)db.get(x).getElement()).substring(((String)db.get(x).
                            getElement()).indexOf(RATINGID)+RATINGID.length());
                    int i=s.indexOf('"');
                    if(i>0) {
                        rating=s.substring(0, i);
                    }
                    // Votes are looked up only next to a rating button, so a page without one
                    // leaves votes null.
                    votes=findVotes(db.get(x));
                }
                
                //ESTO INDICA EL USUARIO Y LA FECHA
                if(((String)db.get(x).getElement()).compareTo(STATSID)==0) {
                    
                    user=findUser(db.get(x));
                    date=findDate(db.get(x));
                }
                
                //ESTO DA LAS VISIONES
                if(((String)db.get(x).getElement()).compareTo(VIEWSID)==0) {
                    // A later matching node overwrites views, so the last match on the page wins.
                    views=Html2DataTree.parseText(db.get(x));
                }
                
                

            }
        }
    }
    
    /*
     * LO SIGUIENTE ES PARA BUSCAR LA INFORMACION Y LUEGO LO SIGUIENTE ES PARA LEER TEXTO
     */
    
    /*
     *COMO TENGO QUE HACERLO OPCIONAL PORQUE HAY VECES QUE NO ESTA LO BUSCO SOLO SI EMPIEZA POR ESTE STRING
     */
    private String findUser(TreeNode<String> shortlink) {
		/*NO QUITAR EL SHORTLINK HACE REFERENCIA A QUE COMO EN ESE NODO ESTA TODO A PARTIR DE ESE NODO ES QUE SE ENCUENTRA EL LINK BUSCADO*/
		try {
			// Any failure yields "" rather than null, so callers can tell "searched and failed"
			// from "never searched".
			return findUser2(shortlink);
		} catch(Exception e) {
			return "";
		}
	}
    private String findUser2(TreeNode<String> currentlink) {
		try {
			if(currentlink.getElement().startsWith(USERID)) {
				return Html2DataTree.parseText(currentlink);
			} else {
				for(int x=0;x<currentlink.getChildrenCount();x++) {
					String f=findUser2(currentlink.getChild(x));
					// Depth-first search: the first link under this node starting with USERID
					// wins, and null means keep looking in the next sibling.
					if(f!=null)return f;
				}
			}
			return null;
		} catch(Exception e) {
			return null;
		}
	}
    private String findDate(TreeNode<String> shortlink) {
		/*NO QUITAR EL SHORTLINK HACE REFERENCIA A QUE COMO EN ESE NODO ESTA TODO A PARTIR DE ESE NODO ES QUE SE ENCUENTRA EL LINK BUSCADO*/
		try {
			return findDate2(shortlink);
		} catch(Exception e) {
			return "";
		}
	}
    private String findDate2(TreeNode<String> currentlink) {
		try {
			if(currentlink.getElement().startsWith(DATEID)) {
				return Html2DataTree.parseText(currentlink);
			} else {
				for(int x=0;x<currentlink.getChildrenCount();x++) {
					String f=findDate2(currentlink.getChild(x));
					if(f!=null)return f;
				}
			}
			return null;
		} catch(Exception e) {
			return null;
		}
	}
    
    /*
     * LOS VOTOS SE BUSCAN A PARTIR DEL PADRE DEL PADRE DEL PADRE DEL NODO DEL RATING
     */
    private String findVotes(TreeNode<String> shortlink) {
		/*NO QUITAR EL SHORTLINK HACE REFERENCIA A QUE COMO EN ESE NODO ESTA TODO A PARTIR DE ESE NODO ES QUE SE ENCUENTRA EL LINK BUSCADO*/
		try {
			// Climbs three parents from the rating button before searching down; if the layout
			// nests differently this throws or finds nothing and "" comes back.
			return findVotes2(shortlink.getParent().getParent().getParent());
		} catch(Exception e) {
			return "";
		}
	}
    private String findVotes2(TreeNode<String> currentlink) {
		try {
			if(currentlink.getElement().compareTo(VOTESID)==0) {
				String s=currentlink.getChild(0).getElement();
				// Takes the text up to the first space, for example "1,234 ratings" gives "1,234";
				// text with no space, or one at index 0, is skipped.
				int i=s.indexOf(' ');
				if(i>0)return s.substring(0, i);
			}
			for(int x=0;x<currentlink.getChildrenCount();x++) {
				String f=findVotes2(currentlink.getChild(x));
				if(f!=null)return f;
			}
			return null;
		} catch(Exception e) {
			return null;
		}
	}
    
    public static void main(String[] args) {
        
        YouTubeClip ytc=new YouTubeClip("http://www.youtube.com/watch?v=WVsUcs9xToY", "", "");
        System.out.println(ytc.getStreamUrl());
    }
}
