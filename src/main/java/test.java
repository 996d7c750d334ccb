/*
 * Prints whether an SMB path exists, taking it from the first argument or else a built-in default.
 */
import jcifs.smb.SmbFile;

public class test {
	public static void main(String args[]){
		try {
			SmbFile smbFile=new SmbFile(args.length>0?args[0]:"smb://203.0.113.10/monitor/test.txt");
			System.out.println(smbFile.exists()); 
			} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
