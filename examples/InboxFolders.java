import com.garrelio.exchange.Exchange;
import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.folder.FolderContentType;
import com.garrelio.exchange.folder.FolderType;
import com.garrelio.exchange.ws.ImplExchange;

/**
 * Lists the Inbox's subfolders and creates one.
 * Arguments: the EWS URL, the user name, the password and the name of the folder to create.
 */
public class InboxFolders {

	public static void main(String[] args) throws Exception {
		// The constructor takes the EWS URL, the user name and the password, in that order.
		Exchange exchange = new ImplExchange(args[0], args[1], args[2]);
		ExchangeFolder inbox = exchange.getFolder(FolderType.Inbox);
		for (ExchangeFolder folder : inbox.getFolders()) {
			System.out.println(folder.getDisplayName());
		}
		// args[3] is read only here, so a missing folder name fails after the subfolders have been
		// printed.
		ExchangeFolder created = inbox.createFolder(FolderContentType.Mails, args[3]);
		System.out.println("created " + created.getDisplayName() + " (" + inbox.getFolders().getCount() + " subfolders now)");
	}
}
