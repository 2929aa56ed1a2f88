/*
 * Holds two process-wide lists of strings. One holds player nicknames, each "player" followed by a
 * decimal number. The other holds three-character uppercase country codes. There is no behaviour
 * here: callers index, iterate or pick from the lists directly. Each list is built by copying an
 * Arrays.asList view into a new ArrayList, so it is resizable rather than fixed-size. The fields
 * are public, static and non-final, so any caller can add, remove or replace entries, or swap the
 * whole list. Every other reader sees that change, because all of them share the one static
 * reference.
 */
package bramevel.calculmental.objects;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Has no constructor or methods of its own, so it acts only as a holder for the static fields
 * below. Creating an instance gives nothing beyond the fields already reachable through the class
 * name.
 */
public class PseudoList 
{
	/**
	 * Entries have no bracketed suffix. Passing one to
	 * CustomFlagAdapter.getCountryCodeFromNickname therefore yields "0": for "player12",
	 * contains("[") is false, so the fallback is returned. ArrayList is not synchronized, so
	 * adding or removing entries from several threads at once needs external locking. Callers that
	 * pick an entry by index must keep the index below size(), which changes if anything removes
	 * entries.
	 */
	public static ArrayList<String> pseudo = new ArrayList<String>(Arrays.asList(
			"player1", "player2", "player3",
			"player4", "player5", "player6", "player7", "player8",
			"player9", "player10", "player11", "player12", "player13", "player14",
			"player15", "player16", "player17", "player18", "player19", "player20",
			"player21", "player22", "player23", "player24", "player25", "player26",
			"player27", "player28", "player29", "player30", "player31", "player32",
			"player33", "player34", "player35", "player36", "player37", "player38", 
			"player39", "player40", "player41", "player42",
			"player43", "player44", "player45", "player46", "player47", "player48",
			"player49", "player50", "player51", "player52", "player53", "player54",
			"player55", "player56", "player57", "player58",
			"player59", "player60", "player61", "player62", "player63", "player64",
			"player65", "player66", "player67", "player68",
			"player69", "player70", "player71", "player72", "player73", "player74",
			"player75", "player76", "player77", "player78", "player79", "player80",
			"player81", "player82", "player83", "player84", "player85", "player86",
			"player87", "player88", "player89", "player90", "player91", "player92",
			"player93", "player94", "player95", "player56", "player97",
			"player98", "player99", "player100", "player101", "player102", "player103",
			"player104", "player105", "player106", "player107", "player108", "player109",
			"player110", "player111", "player112", "player113", "player114", "player115",
			"player116", "player117", "player118", "player119", "player120", "player121",
			"player122", "player123", "player124", "player125", "player126", "player127",
			"player128", "player129", "player130", "player131", "player132", "player133",
			"player134", "player135", "player136", "player137", "player138", "player139",
			"player140", "player141", "player142", "player143", "player144", "player145",
			"player146", "player147", "player148", "player149", "player150", "player151",
			"player152", "player153", "player154", "player155", "player156", "player157",
			"player158", "player159", "player160", "player161", "player162", "player163",
			"player164", "player165", "player166", "player167", "player168", "player169",
			"player170", "player171", "player172", "player173", "player174", "player175",
			"player112", "player177", "player178", "player179", "player180", "player181",
			"player182", "player115", "player184", "player185", "player186", "player187",
			"player188", "player189", "player190", "player191", "player192", "player193",
			"player194", "player195", "player196", "player197", 
			"player198", "player199", "player200", "player201", "player202", "player45",
			"player204", "player205", "player206", "player207", "player208", "player209",
			"player210", "player211", "player102", "player213", "player214",
			"player215", "player216", "player217", "player218", "player219", "player220",
			"player147", "player222", "player223", "player224", "player225", "player226",
			"player227", "player228", "player229", "player230", "player231", "player232",
			"player233", "player234", "player235", "player236", "player237", "player238",
			"player239", "player240", "player241", "player242", 
			"player243", "player244", "player245", "player246", "player247", "player248",
			"player249", "player250", "player251", "player252",
			"player253", "player254", "player255", "player256", "player257", "player258",
			"player259", "player260", "player261", "player262",
			"player263", "player264", "player265", "player266",
			"player267", "player268", "player214", "player270",
			"player90", "player272", "player273", "player274", "player275", "player276",
			 "player277", "player278", "player279",  "player280", "player281",
			"player282", "player283", "player284", "player285", "player286", "player287",
			"player288", "player289", "player290", "player291", "player292", "player293",
			"player294", "player295", "player296", "player297", "player298", "player299",
			"player300", "player301", "player302", "player303", "player304", "player305",
			"player306", "player307", "player308", "player309", "player310", "player311",
			"player312", "player313", "player314", "player315", "player202", "player317",
			"player318", "player319", "player320", "player321", "player322", "player323",
			"player324", "player325", "player326", "player327", "player104", "player329",
			"player330", "player331", "player332", "player123", "player334", "player335",
			"player336", "player337", "player338", "player339",
			"player340", "player341", "player342", "player343",
			"player344", "player345", "player346", "player347", "player348", "player349",
			"player350", "player351", "player352", "player352", "player344", "player355",
			"player356", "player357", "player358", "player359", "player360", "player361",
			"player362", "player363", "player364", "player365", "player366", "player367",
			"player368", "player369", "player370", "player371", "player372", "player373",
			"player374", "player375", "player376", "player377", "player378", "player379",
			"player380", "player381", "player382", "player383", "player384", "player293", 
			"player386", "player387", "player388", "player389", "player390", "player391", 
			"player315", "player286", "player394", "player395", "player396", 
			"player397", "player398", "player399", "player400", "player401",
			"player276", "player403", "player404", "player405", "player406", "player407",
			"player408", "player409", "player410", "player411",
			"player412", "player413", "player17", "player415", "player416", "player417", 
			"player418", "player419", "player420", "player421", "player422", "player208", 
			"player424", "player17", "player426", "player427",
			"player428", "player429", "player430", "player292", "player432", "player433",
			"player434", "player435", "player436", "player437", "player438", "player439",
			"player440", "player441", "player442", "player443", "player444", "player445",
			"player446", "player447", "player448",
			"player449", "player450", "player451", "player452", "player453", "player454",
			"player455", "player456", "player457", "player458", "player459", "player460", 
			"player461", "player462", "player463", "player464", "player465", "player466", 
			"player467", "player468", "player469", 
			"player470", "player471", "player472", "player473",
			"player474", "player475", "player476", "player19", "player478", "player479",
			"player480", "player481", "player482", "player483", "player484", "player485",
			"player478", "player487", "player488", "player191", "player490", "player491",
			"player492", "player493",
			"player494", "player495", "player496", "player497", 
			"player498", "player499", "player500"
            ));

	/**
	 * Entries are not in alphabetical order, so Collections.binarySearch on this list gives
	 * unreliable results, while contains or indexOf scan it linearly. When a code is put in
	 * brackets as a nickname suffix, as in "player7[FRA]",
	 * CustomFlagAdapter.getCountryCodeFromNickname takes "FRA" from between the brackets and
	 * passes it to CountryCodes.getISO3166_2. It falls back to "0" when that lookup returns null.
	 */
	public static ArrayList<String> countryCodes = new ArrayList<String>(Arrays.asList(
			"USA", "IRL", "FRA", "CAN", "GBR", 
			"ESP", "ARG", "AUT", "MEX", 
			"GTM", "PER", "DEU", "ITA", 
			"RUS", "VEN", "BRA", 
			"BEL", "ECU", "TUR", 
			"EGY", "000", "CHE", "PRT", "COL", "BOL", "TWN", "CHL", 
			"VNM", "IND", "THA", 
			"ARE", "PHL", "CHN", "JPN", 
			"NLD", "AUS", "ZAF", "IDN", "PAK", 
			"PAN", "HKG", "KOR", "CZE", 
			"NZL", "ROU", "POL", "MYS", "SWE",
			"DNK", "GRC", "AZE", "SGP", 
			"SVN", "SRB", "ISR", "HND", 
			"BGR", "UKR", "SVK", "LIE", "JOR", 
			"KAZ", "SLV", "CRI", "DOM", "LTU", 
			"HUN", "EST", "SAU", "SCG", "NOR", 
			"MAR", "HRV", "KEN", "IRN", "URY", 
			"NIC", "LVA", "FIN", "KHM", "TUN",
			"GLP", "SYR", "REU", "BLR", "LAO", "PRY", "GEO", "GHA",
			"YEM", "ALB", "MMR", "PRI", "CMR", "LUX", 
			"BIH", "CYP", "ISL", "MCO", "CIV", "UZB", "MDA", "MKD", "MNG", "DZA", "MUS", "NGA", "JAM", "TZA", "SMR",
			"DJI", "KWT", "BDI", "ARM", "LBN"
            ));
}
