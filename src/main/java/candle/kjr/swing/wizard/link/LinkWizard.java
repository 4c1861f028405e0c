/*
 * Runs a slide dialog for picking, adding, editing and deleting the links of one link source in a
 * workplace. The link list is always the first slide. doNext builds the name slide, then a target
 * slide for a new link or a context slide for an existing one. The mode setters drop every slide
 * after the list, so the next step rebuilds them. finish copies the slides' data into the link and
 * adds or replaces it in the workplace.
 */
package candle.kjr.swing.wizard.link;

import candle.kjr.model.AttributePeer;
import candle.kjr.model.LinkPeer;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.swing.wizard.Slide;
import candle.kjr.swing.wizard.WizardDialog;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.Utility;

import com.objectspace.jgl.Array;

import java.applet.Applet;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class LinkWizard extends WizardDialog
{
	private final static String IBMCopyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

	/**
	 * Shared by every instance; each traced method takes its Function from it with entry and ends
	 * it with exit or exitFunction.
	 */
	static Unit unit = null; // trace unit

	static
	{
		unit = new Unit("LinkWizard", "candle.kjr.swing.wizard.link", "1.4");
	}

	private WorkplacePeer workplace;
	private LinkSourcePeer source;
	/**
	 * Null in select mode; a fresh link without an id after setAddMode, or the edited link after
	 * setEditMode.
	 */
	private LinkPeer link;
	private AttributePeer defaultAttr;
	private LinkListSlide linkListSlide;
	/**
	 * The name, target and context slides stay null until doNext or setTargetSelectedMode builds
	 * them, and removeHoldoverSlides sets them back to null.
	 */
	private LinkNameSlide nameSlide;
	private LinkTargetSlide targetSlide;
	private LinkContextSlide contextSlide;

	public LinkWizard(Container p, WorkplacePeer wp, LinkSourcePeer s, AttributePeer dftAttr, Applet applet)
	{
		super(p, KjrBundle.getBundle().getString("KJRg003"), applet);

		setImageVisible(false);
		workplace = wp;
		source = s;
		link = null;
		defaultAttr = dftAttr;

		setSelectMode();
	}

	/**
	 * setEditMode runs first because it finds the source from the link's source id, and
	 * setSelectMode needs that source to build the list slide; setSelectMode then sets link back
	 * to null before the list selects l.
	 */
	public LinkWizard(Container p, WorkplacePeer wp, LinkPeer l, AttributePeer dftAttr, Applet applet)
	{
		super(p, KjrBundle.getBundle().getString("KJRg003"), applet);

		setImageVisible(false);
		workplace = wp;
		source = null;
		link = l;
		defaultAttr = dftAttr;

		setEditMode(l);
		setSelectMode(); // open like select mode on the link's source (found by setEditMode),
		linkListSlide.selectLink(l); // with that link selected
	}

	/**
	 * The first call adds the list slide as the only slide; later calls keep it and drop every
	 * slide after it.
	 */
	public void setSelectMode()
	{
		link = null;

		if (workplace != null && source != null)
		{
			if (getSlideCount() == 0)
			{
				linkListSlide = new LinkListSlide(this, workplace, source);

				addSlide(linkListSlide);
			}
			else
				removeHoldoverSlides();
		}
	}

	/**
	 * The new link gets the source's id but none of its own, which keeps isAddMode true until
	 * finish assigns one.
	 */
	public void setAddMode()
	{
		if (workplace != null && source != null)
		{
			removeHoldoverSlides();

			link = workplace.makeLink();

			if (link != null)
			{
				link.setSourceId(source.getId());
				link.setDefaultSelectionMode();
			}
		}
	}

	public void setEditMode(LinkPeer l)
	{
		if (workplace != null && l != null)
		{
			link = l;
			source = workplace.getLinkSource(link.getSourceId());

			removeHoldoverSlides();
		}
	}

	/**
	 * From the list slide this shows the name slide directly, and only when its prepare returns
	 * true, instead of stepping with the base class; from the name slide it moves on only with a
	 * unique name.
	 */
	public void doNext(ActionEvent e)
	{
		Function _f_ = unit.entry(entryOf.Public, "doNext(ActionEvent)");

		Slide slide = getCurrentSlide();

		if (true == slide.equals(linkListSlide))
		{
			// A count of one means the later slides were never built or were trimmed by a mode
			// setter, so they are rebuilt for the current mode.
			if (getSlideCount() == 1)
			{
				nameSlide = new LinkNameSlide(this, workplace, link);

				addSlide(nameSlide);

				if (isAddMode())
				{
					targetSlide = new LinkTargetSlide(this, workplace, link);

					addSlide(targetSlide);
				}
				else
					setTargetSelectedMode();
			}

			if (nameSlide != null && nameSlide.prepare())
				showSlide(nameSlide);
		}
		else if (true == slide.equals(nameSlide))
		{
			if (isNameUnique())
				super.doNext(e);
		}
		else
			super.doNext(e);

		_f_.exit();
	}

	// false, after telling the user, when the name slide holds another link's name
	private boolean isNameUnique()
	{
		Function _f_ = unit.entry(entryOf.Private, "isNameUnique()");

		Array names = linkListSlide.getLinkNames();

		String name = nameSlide.getName();

		LinkPeer other = linkListSlide.getSelectedLink();

		// A listed name passes only as the selected link's own name: with A and B listed and A
		// selected, keeping A passes but typing B fails; with nothing selected any listed name
		// fails.
		if ((true == names.contains(name)) && (null == other || false == name.equals(other.getName())))
		{
			String title = KjrBundle.getBundle().getString("KJRg003");

			String message = ResourceBundle.getBundle("candle.kjr.resources.KjrMessageBundle").getString(
					"LINK_WIZARD_ERROR_LINK_NAME_NOT_UNIQUE");

			message = FixMessageFormat.format(message, new String[]
			{ name });

			JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);

			if (_f_.isTracing(classOf.Error)) _f_.print(message);

			return _f_.exitFunction(false);
		}
		return _f_.exitFunction(true);
	}

	public void setTargetSelectedMode()
	{
		if (workplace != null && link != null)
		{
			removeTargetSelectedSlides();

			contextSlide = new LinkContextSlide(this, workplace, link);

			addSlide(contextSlide);
		}
	}

	/**
	 * Removes from the end while more than one slide is left, so the list slide survives: with
	 * three slides, i runs 2 then 1 and two slides go.
	 */
	public void removeHoldoverSlides() // holdover slides added by wizard...
	{
		if (getSlideCount() > 1)
		{
			for (int i = getSlideCount() - 1; i > 0; i--)
				removeSlide(getLastSlide());

			nameSlide = null;
			targetSlide = null;
			contextSlide = null;
		}
	}

	public void removeTargetSelectedSlides()
	{
		if (contextSlide != null)
		{
			removeSlide(contextSlide);

			contextSlide = null;
		}
	}

	public boolean isNamed()
	{
		boolean is = false;

		if (nameSlide != null)
			is = (nameSlide.getName().equals("")) ? false : true;
		else if (link != null)
			is = (link.getName() == null) ? false : true;

		return is;
	}

	public boolean isTargeted()
	{
		boolean is = false;

		if (targetSlide != null)
			is = targetSlide.isTargetSelected();
		else if (link != null)
			is = (link.getTargetId() == null) ? false : true;

		return is;
	}

	public void cleanup()
	{
		Function _f_ = unit.entry(entryOf.Public, "cleanup()");

		super.cleanup();

		if (linkListSlide != null)
		{
			linkListSlide.cleanup();
			linkListSlide = null;
		}

		if (contextSlide != null)
		{
			contextSlide.cleanup();
			contextSlide = null;
		}

		if (nameSlide != null)
		{
			nameSlide.cleanup();
			nameSlide = null;
		}

		if (targetSlide != null)
		{
			targetSlide.cleanup();
			targetSlide = null;
		}

		if (link != null)
		{
			link.cleanup();
			link = null;
		}

		workplace = null;
		source = null;
		defaultAttr = null;

		removeAll();

		try
		{
			finalize();
		}
		catch (Throwable e)
		{
		}

		_f_.exit();
	}

	public boolean isAddMode()
	{
		boolean is = true;

		if (link != null)
			is = (link.getId() == null) ? true : false;

		return is;
	}

	public boolean delete(Slide slide)
	{
		boolean deleted = false;

		Bundle bundle = KjrBundle.getBundle();

		// 0 is the yes answer; the name list is refreshed after removal so later uniqueness checks
		// no longer see the deleted name.
		if (Utility.confirmAction(bundle.getString("KJRg010"), bundle.getString("KJRg011"), JOptionPane.YES_NO_OPTION) == 0) // yes
		{
			workplace.removeLink(link);

			linkListSlide.resetLinkNameList();

			deleted = super.delete(slide);
		}

		return deleted;
	}

	public boolean finish(Slide slide)
	{
		if (nameSlide != null)
		{
			// A duplicate name makes finish return false with nothing stored.
			if (!isNameUnique()) return false;

			link.setName(nameSlide.getName());
			link.setDescription(nameSlide.getDescription());
		}

		if (contextSlide != null) contextSlide.getData();

		if (link.getId() == null) // new link
		{
			// Ids are tried from 1 upward: if 1 and 2 are taken, addLink returns 2 twice and the
			// link is stored with id 3; any other return code ends the search.
			boolean idUnique = false;
			int linkId = 1;

			while (false == idUnique)
			{
				link.setId(linkId++);

				idUnique = true;

				int rc = workplace.addLink(link);

				// 2: id already in use, try the next one
				if (rc == 2) idUnique = false;
			}
		}
		else
			workplace.replaceLink(link);

		return super.finish(slide);
	}
}
