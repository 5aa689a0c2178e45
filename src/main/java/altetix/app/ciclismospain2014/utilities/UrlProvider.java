package altetix.app.ciclismospain2014.utilities;

/**
 * Clase que proporciona el servicio web a utilizar (primario o secundario)
 * 
 *
 */
public class UrlProvider {

	private String url;
	
	public String getUrlBD(){
		setUrl(chooseUrlBD());
		return url;
	}
	
	private String chooseUrlBD() {
		String url=null;
		if(Math.random()<0.7)
			url=servidor()+"/Query.php";
		else 
			url=servidor()+"/Query.php";
		return url;
	}
	
	public String getUrlFoto(){
		setUrl(chooseUrlFoto());
		return url;
	}
	
	private String chooseUrlFoto() {
		String url=null;
		if(Math.random()<0.2)
			url=servidor();
		else 
			url=servidor();
		return url;
	}

	// Direccion base del servicio: la propiedad cycling.servidor, o la de siempre si no se da
	private String servidor() {
		// The cycling.servidor property changes the host. Callers append paths starting with "/",
		// so give it without a trailing slash.
		return System.getProperty("cycling.servidor", "http://race-feed.example");
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
}
