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
			url="http://race-feed.example/Query.php";
		else 
			url="http://race-feed.example/Query.php";
		return url;
	}
	
	public String getUrlFoto(){
		setUrl(chooseUrlFoto());
		return url;
	}
	
	private String chooseUrlFoto() {
		String url=null;
		if(Math.random()<0.2)
			url="http://race-feed.example";
		else 
			url="http://race-feed.example";
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
}
