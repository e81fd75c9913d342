/*
 * Fetches the list of countries for VAT from the common web service and keeps it in _vatCountries,
 * so later calls on the same instance skip the network. The JSON response becomes a VatCountries
 * object through a Gson deserializer registered for that class. The deserializer reads the
 * "Countries" → "list" array and the "DefaultCountry" object, and maps each entry with
 * parseVatCountry.
 */
package pl.k2.droidoaudioteka.bll;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.simple.VatCountries;
import pl.k2.droidoaudioteka.models.simple.VatCountry;

public class VatFacade
{
	IMainManager _mainManager;
	IMobileServiceProxy _mobileService;

    public VatFacade(IMainManager mainManager, IMobileServiceProxy mobileService)
    {
    	_mainManager = mainManager;
        _mobileService = mobileService;
    }

    public VatCountries getVatCountries() throws AudiotekaException
    {
    	// After the first successful fetch the stored value is returned. A failed fetch throws and
    	// leaves the field null, so the next call tries again.
    	if(_vatCountries != null)
    		return _vatCountries;
    	
    	String response = _mobileService.getCommonService().countryListForVat();
    	GsonBuilder builder = new GsonBuilder();
    	// Registering the custom deserializer makes Gson call CountriesDeserializer for the whole
    	// response instead of mapping fields by reflection.
    	builder.registerTypeAdapter(VatCountries.class, new CountriesDeserializer());
    	Gson gson = builder.create();
    	
    	VatCountries vatCountries = gson.fromJson(response, VatCountries.class);
    	
    	_vatCountries = vatCountries;
		
		return _vatCountries;
		
    }

    public static class CountriesDeserializer implements JsonDeserializer<VatCountries>
    {
        @Override
        public VatCountries deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException
        {
            JsonObject resultObject = jsonElement.getAsJsonObject();
            // Expects the array at Countries.list. If either member is missing, this chain fails
            // with an exception.
            JsonArray countiesJsonArray = resultObject.getAsJsonObject("Countries").getAsJsonArray("list");
            ArrayList<VatCountry> countries = new ArrayList<>();

            for(int i = 0; i<countiesJsonArray.size(); i++)
            {
            	JsonObject itemObject = countiesJsonArray.get(i).getAsJsonObject();
            	// parseVatCountry returns null for an entry with neither Code nor Name, so the
            	// list can hold null elements.
            	countries.add(parseVatCountry(itemObject));
            }
            
            JsonObject defaultCountryObject = resultObject.getAsJsonObject("DefaultCountry");
            
            
            VatCountries vatCountries = new VatCountries();
            vatCountries.setList(countries);
            vatCountries.setDefaultCountry(parseVatCountry(defaultCountryObject));
            
            

            return vatCountries;


        }
    }
    
    
    /**
     * Returns a VatCountry when at least one of Code or Name is present. For example, {"Code":"X"}
     * gives VatCountry("X", null), while {} gives null.
     */
    public static VatCountry parseVatCountry(JsonObject item)
    {
    	String code = null;
    	
    	JsonElement codeElement = item.get("Code");
    	if(codeElement != null)
    		code = codeElement.getAsString();
    	
    	String name = null;
    	
    	JsonElement nameElement = item.get("Name");
    	if(nameElement != null)
    		name = nameElement.getAsString();
    	
    	if(code != null || name != null)
    		return new VatCountry(code, name);
    	
    	return null;
    }


    /**
     * Cached result of getVatCountries, held per VatFacade instance.
     */
    VatCountries _vatCountries;

}
