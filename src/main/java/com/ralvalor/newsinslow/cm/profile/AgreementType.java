/*
 * Lists the agreements a user may have to accept. Each one carries a server number, a slide layout
 * and, optionally, the only Cm.Version it applies to. The Adapter maps each constant to and from
 * its number in JSON, so the number, not the declaration order, is the stored form.
 * AgreementActivity passes constants by ordinal, though, so reordering the constants changes what
 * those extras mean.
 */
package com.ralvalor.newsinslow.cm.profile;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.cm.Cm;

import java.lang.reflect.Type;

public enum AgreementType
{
	/**
	 * This is the only constant with a version, so it is the only one that can be irrelevant.
	 */
	RULES_ROLE_PLAY(30, R.layout.slide_intro_roleplay, Cm.Version.Intermediate),
	RULES_CONVERSATION(40, R.layout.slide_intro_conversation),
	LEGAL(20, R.layout.slide_intro_legal),
	DOB(10, R.layout.slide_intro_dob),
	;

	private final int num;
	private final int slide;
	private final Cm.Version version;

	AgreementType(int num, int slide)
	{
		this(num, slide, null);
	}

	AgreementType(int num, int slide, Cm.Version version)
	{
		this.num = num;
		this.slide = slide;
		this.version = version;
	}

	/**
	 * A null version means the agreement applies to every Cm.Version. For example, RULES_ROLE_PLAY
	 * is irrelevant for any version other than Intermediate.
	 */
	boolean irrelevant(Cm.Version version)
	{
		return AgreementType.this.version != null && AgreementType.this.version != version;
	}

	boolean relevant(Cm.Version version)
	{
		return !irrelevant(version);
	}

	int getSlideLayoutId()
	{
		return slide;
	}

	/**
	 * This is a linear search over num, so get(10) returns DOB. An unknown number returns null,
	 * and deserialize passes that null on.
	 */
	static AgreementType get(int v)
	{
		for (AgreementType agreement : AgreementType.values())
			if (agreement.num == v)
				return agreement;

		return null;
	}

	/**
	 * To convert between AgreementType and its serialised value of an int.
	 */
	public static class Adapter implements JsonSerializer<AgreementType>, JsonDeserializer<AgreementType>
	{
		@Override public JsonElement serialize(AgreementType agreementType, Type t, JsonSerializationContext ctx)
		{
			return new JsonPrimitive(agreementType.num);
		}

		@Override public AgreementType deserialize(JsonElement json, Type t, JsonDeserializationContext ctx) throws JsonParseException
		{
			return (AgreementType.get(json.getAsInt()));
		}
	}
}
