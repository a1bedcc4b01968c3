package RalneVan.ClientHttpRequest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends a form to a web server by HTTP POST.
 */
public class ClientHttpRequest
{
	
	/**
	 * @param params names and values in turn: {name1, value1, name2, value2, ...}
	 * @return the server's answer
	 */
	public static InputStream post(URL url, Object[] params) throws java.io.IOException
	{
		String form = "";
		// x + 1 < length, so a last name without a value is ignored.
		for(int x=0;x+1<params.length;x+=2)
		{
			if(x>0) form+="&";
			// Names and values are URL encoded in UTF-8 after toString; a null element throws.
			form+=URLEncoder.encode(params[x].toString(), StandardCharsets.UTF_8)+"="
				+URLEncoder.encode(params[x+1].toString(), StandardCharsets.UTF_8);
		}
		
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.getBytes(StandardCharsets.UTF_8));
		out.close();
		// HttpURLConnection throws IOException here for an error status instead of returning its
		// body.
		return conn.getInputStream();
	}
	
}
